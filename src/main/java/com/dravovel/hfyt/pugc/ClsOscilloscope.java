/*
 * Records microphone audio into one of three take slots and draws a live loudness waveform onto a
 * SurfaceView. setData must supply the recorder, folder, surface and paint before Start, Cut or
 * any drawing. Each Start spawns a thread that keeps reading until Stop clears isRecording. That
 * thread appends samples to the slot's in-memory list and its .pcm file, and adds one RMS value
 * per read for display. After the loop it encodes the .pcm to a .mp3 with wavtomp3. Cut removes a
 * percentage range from a slot's samples and display values on another thread, rewrites the .pcm
 * and re-encodes it.
 */
package com.dravovel.hfyt.pugc;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioRecord;
import android.view.SurfaceView;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ClsOscilloscope {
	private MusicRecordActivity recordActivity;
	private AudioRecord audioRecord;
	private Paint mPaint;
	private SurfaceView sfv;
	/**
	 * Raw 16-bit samples per slot. Index 0 uses inBuf1, index 1 uses inBuf2, and any other index
	 * uses inBuf3.
	 */
	private ArrayList<Short> inBuf1 = new ArrayList<Short>();
	private ArrayList<Short> inBuf2 = new ArrayList<Short>();
	private ArrayList<Short> inBuf3 = new ArrayList<Short>();
	/**
	 * One RMS value per AudioRecord read, which is what the waveform plots, one list per slot.
	 */
	private ArrayList<Integer> buf1ShowData = new ArrayList<Integer>();
	private ArrayList<Integer> buf2ShowData = new ArrayList<Integer>();
	private ArrayList<Integer> buf3ShowData = new ArrayList<Integer>();
	/**
	 * volatile because Stop and Clear write it on the caller's thread while RecordTask polls it in
	 * its loop.
	 */
	private volatile boolean isRecording = false;
	int recBufSize;
	/**
	 * Minimum gap in milliseconds between waveform redraws. c_time holds the last redraw time and
	 * starts at 0, so the first read always triggers a draw.
	 */
	int draw_time = 100;
	long c_time;
	private wavtomp3 WavtoMp3;
	private String curFolderName;
	
	public ClsOscilloscope()
	{
		WavtoMp3 = new wavtomp3();
		// One encoder is set up per instance and released only in Clear. Encoding after Clear
		// relies on an encoder that has already been destroyed.
		WavtoMp3.initEncoder(1, 44100, 128, 1, 7);
	}
	
	/**
	 * Stores everything the record, cut and draw paths read. Call it before Start.
	 */
	public void setData(MusicRecordActivity activity,String folderName,AudioRecord audioRecord,int buffersize,SurfaceView sfv,
			 Paint mPaint)
	{
		this.recordActivity = activity;
		this.sfv = sfv; 
		this.mPaint = mPaint;
		this.recBufSize = buffersize;
		this.audioRecord = audioRecord;
		this.curFolderName = folderName;
	}
	
	public void Start(int index)
	{
		// Set before the thread starts so that its while loop is entered.
		isRecording = true;
		new Thread(new RecordTask(index)).start();
	}
	
	public void Stop()
	{
		// Stops the recorder before clearing the flag. The record thread then leaves its loop,
		// flushes the file and encodes the MP3.
		audioRecord.stop();
		isRecording = false;
	}
	
	public boolean bRecording()
	{
		return isRecording;
	}
	
	/**
	 * Percentages are 0–100 with start ≤ end. subList throws on an inverted or out-of-range pair.
	 */
	public void Cut(int index, int startPercentage, int endPercentage)
	{
		new Thread(new CutTask(index, startPercentage, endPercentage)).start();
	}
	
	public void CurRecordChange(int index)
	{
		ArrayList<Integer> bufShowData;
		if(index == 0)
			bufShowData = buf1ShowData;
		else if(index == 1)
			bufShowData = buf2ShowData;
		else
			bufShowData = buf3ShowData;
		SimpleDraw(bufShowData);
	}
	
	public void Clear()
	{
		// Only the raw sample lists are emptied here; the display lists keep their values.
		isRecording = false;
		WavtoMp3.destroyEncoder();
		inBuf1.clear();
		inBuf2.clear();
		inBuf3.clear();
	}
	
	class RecordTask implements Runnable{
		
		int index;
		public RecordTask(int index)
		{
			this.index = index;
		}
		@Override
		public void run() {
			ArrayList<Short> temp;
			String curPcmFile;
			String curMp3File;
			ArrayList<Integer> bufShowData;
			if(index == 0){
				curPcmFile = curFolderName + "/1.pcm";
				curMp3File = curFolderName + "/1.mp3";
				temp = inBuf1;
				bufShowData = buf1ShowData;
			}
			else if(index == 1){
				curPcmFile = curFolderName + "/2.pcm";
				curMp3File = curFolderName + "/2.mp3";
				temp = inBuf2;
				bufShowData = buf2ShowData;
			}
			else
			{
				curPcmFile = curFolderName + "/3.pcm";
				curMp3File = curFolderName + "/3.mp3";
				temp = inBuf3;
				bufShowData = buf3ShowData;
			}
			short[] buffer = new short[recBufSize];
			audioRecord.startRecording();
			DataOutputStream output ; 
			try {
				output = new DataOutputStream(
						new BufferedOutputStream(
						new FileOutputStream(curPcmFile,true)));
				while (isRecording) {
					double sum = 0;
					// A negative result (an error code) makes both the loop and the RMS step below
					// do nothing for that pass.
					int readSize = audioRecord.read(buffer, 0, buffer.length);
					for (int i = 0; i < readSize; i++) {
						temp.add(buffer[i]);
						output.writeShort(buffer[i]);
						// buffer[i] * buffer[i] is computed as an int. The worst case, 32768²,
						// fits. Example: samples 3 and 4 give sum 25, 25/2 = 12.5, and sqrt gives
						// 3 after the cast.
						sum += buffer[i] * buffer[i];
					}
					if (readSize > 0) {
						bufShowData
								.add((int)Math.sqrt(sum / readSize));
					}
					
					// Throttles drawing to at most one redraw per draw_time ms, however often
					// reads return.
					if(new Date().getTime() - c_time >= draw_time ){
						SimpleDraw(bufShowData);
						c_time = new Date().getTime();
					}
				}
				output.flush();
				output.close();
				// Runs only after close, so the encoder reads a complete file. On an IOException
				// this is skipped and the error is dropped.
				WavtoMp3.encodeFile(curPcmFile, curMp3File);
			} catch (IOException e1) {
				
			}
		}
		
	}
	
	class CutTask implements Runnable{	
		int index;
		int startPercentage;
		int endPercentage;
		
		public CutTask(int index, int startPercentage,int endPercentage)
		{
			this.index = index;
			this.startPercentage = startPercentage;
			this.endPercentage = endPercentage;
		}
		@Override
		public void run() {

			ArrayList<Short> temp;
			String curPcmFile;
			String curMp3File;
			ArrayList<Integer> bufShowData;
			if(index == 0){
				curPcmFile = curFolderName + "/1.pcm";
				curMp3File = curFolderName + "/1.mp3";
				temp = inBuf1;
				bufShowData = buf1ShowData;
			}
			else if(index == 1){
				curPcmFile = curFolderName + "/2.pcm";
				curMp3File = curFolderName + "/2.mp3";
				temp = inBuf2;
				bufShowData = buf2ShowData;
			}
			else
			{
				curPcmFile = curFolderName + "/3.pcm";
				curMp3File = curFolderName + "/3.mp3";
				temp = inBuf3;
				bufShowData = buf3ShowData;
			}
			
			// Integer math on the sample count. Example: 1000 samples with 20..50 give 200..500,
			// and clearing the subList removes indices 200–499.
			int startpos = temp.size() * startPercentage/100;
			int endpos = temp.size() * endPercentage/100;
			
			temp.subList(startpos, endpos).clear();
			// The same percentages are applied to the display list so the waveform stays in step
			// with the audio.
			startpos = bufShowData.size() * startPercentage/100;
			endpos = bufShowData.size() * endPercentage/100;
			bufShowData.subList(startpos, endpos).clear();
			SimpleDraw(bufShowData);
			
			DataOutputStream fos;
			try {
				fos = new DataOutputStream(new BufferedOutputStream(
						new FileOutputStream(curPcmFile)));
				for (int i = 0; i < temp.size(); i++) {
					fos.writeShort(temp.get(i));/// 写短整型
				}
				fos.flush();
				fos.close();
				WavtoMp3.encodeFile(curPcmFile, curMp3File);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Picks the centre of a 120-second view. Past 120 s it is 60 s before now, so the newest data
	 * reaches the right edge. Example: curSecond 150 gives centre 90, showing 30..150 s.
	 */
	void SimpleDraw(ArrayList<Integer> buf){
		int curSecond = recordActivity.getCurSecond();
		if(curSecond > 120){
			SimpleDrawBySeconds(buf, curSecond - 60);
		}else{
			SimpleDrawBySeconds(buf, 60);
		}
	}
	
	/**
	 * Copies the current slot's display values and draws the view centred on the given playback
	 * second.
	 */
	public void ListenRecordDraw(int curRelativeSecond)
	{
		ArrayList<Integer> bufShowData = new ArrayList<Integer>();
		if(recordActivity.curIndex == 0){
			bufShowData.addAll(buf1ShowData);
		}else if(recordActivity.curIndex == 1){
			bufShowData.addAll(buf2ShowData);
		}else{
			bufShowData.addAll(buf3ShowData);
		}
		SimpleDrawBySeconds(bufShowData, curRelativeSecond);
	}
	
	/**
	 * Assumes buf covers 0..curSecond evenly and maps a 120-second window centred on
	 * curRelativeSecond across the full surface width.
	 */
	void SimpleDrawBySeconds(ArrayList<Integer> buf, int curRelativeSecond){
		int minx = -1;
		int maxx = -1;

		int baseLine = sfv.getHeight() / 2;
		Canvas canvas = sfv.getHolder().lockCanvas(
				new Rect(0, 0, sfv.getWidth(), sfv.getHeight()));
		// lockCanvas gives null when the surface isn't ready, and that frame is simply skipped.
		if (canvas == null)
			return;
		canvas.drawColor(0xFF333333);
		
		int curSecond = recordActivity.getCurSecond();
		int curMin = 0;
		int curMax = buf.size();
		minx = 0;
		maxx = sfv.getWidth();
		// show a 120-second window centred on curRelativeSecond
		if(curRelativeSecond > 60){
			// Converts a second into a buf index proportionally. Example: 600 entries over 120 s
			// with centre 90 start at 600*30/120 = 150.
			curMin = buf.size() * (curRelativeSecond-60) / curSecond;
		}else{
			// Near the start, the left edge is padded instead. Example: width 1200 and centre 30
			// put the first bar at x = 30*1200/120 = 300.
			minx = (60-curRelativeSecond)*sfv.getWidth() / 120;
		}
		
		if(curRelativeSecond + 60 < curSecond){
			curMax = buf.size() * (curRelativeSecond+60) / curSecond;
		}else{
			// When the window reaches past now, the right edge stops at the current second,
			// leaving blank space beyond it.
			maxx = (curSecond-curRelativeSecond+60)*sfv.getWidth() / 120;
		}
		
		for (int i = curMin; i < curMax; i++) {
			// Spreads the chosen entries linearly between minx and maxx. With curMax == curMin the
			// loop doesn't run, so there is no division by zero.
			int curX = minx + (i - curMin) * (maxx - minx) / (curMax - curMin);
			
			int height = sfv.getHeight();
			// An RMS of 5000 maps to the full surface height. Bars taller than half the height are
			// divided by 5. Example: height 400 and RMS 3000 give 240, which becomes 48.
			int curY = height * buf.get(i) / 5000;
			if(curY > sfv.getHeight()/2)
			{
				curY /= 5;
			}
			// Keeps silent stretches visible as a 1-pixel line.
			if (curY == 0)
				curY = 1;
			// Draws the bar mirrored above and below the centre line.
			canvas.drawLine(curX, baseLine, curX, baseLine + curY, mPaint);
			canvas.drawLine(curX, baseLine, curX, baseLine - curY, mPaint);
		}
		
		sfv.getHolder().unlockCanvasAndPost(canvas);
	}
}
