/* Replacement for the app's native mp3lame wrapper (libmp3lame.so behind pugc.wavtomp3), which is not available: it hands the encoding to Debian's libmp3lame. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <lame/lame.h>

/*
 * ClsOscilloscope calls initEncoder(1, 44100, 128, 1, 7): the values are, in order, the number of channels, the sample
 * rate, the bit rate in kbit/s, the MPEG mode and the quality (the Java comment names them otherwise). encodeFile reads
 * the raw 16-bit PCM that ClsOscilloscope writes with DataOutputStream.writeShort (big-endian, no header) and writes
 * an MP3 file. Each file gets its own encoder, so the three segments can be encoded at the same time.
 */

#define SAMPLES 8192

static int channels, samplerate, bitrate, mode, quality, ready;

static lame_t open_encoder(void)
{
	lame_t gf = lame_init();
	if (gf == NULL)
		return NULL;
	lame_set_num_channels(gf, channels);
	lame_set_in_samplerate(gf, samplerate);
	lame_set_out_samplerate(gf, samplerate);
	lame_set_brate(gf, bitrate);
	lame_set_mode(gf, (MPEG_mode) mode);
	lame_set_quality(gf, quality);
	if (lame_init_params(gf) < 0) {
		lame_close(gf);
		return NULL;
	}
	return gf;
}

JNIEXPORT void JNICALL Java_com_dravovel_hfyt_pugc_wavtomp3_initEncoder(JNIEnv *env, jobject obj, jint inChannels,
		jint inSamplerate, jint inBitrate, jint inMode, jint inQuality)
{
	lame_t gf;
	channels = inChannels;
	samplerate = inSamplerate;
	bitrate = inBitrate;
	mode = inMode;
	quality = inQuality;
	gf = open_encoder();
	ready = gf != NULL;
	if (gf != NULL)
		lame_close(gf);
}

JNIEXPORT void JNICALL Java_com_dravovel_hfyt_pugc_wavtomp3_destroyEncoder(JNIEnv *env, jobject obj)
{
	ready = 0;
}

static int encode(lame_t gf, FILE *in, FILE *out)
{
	unsigned char raw[SAMPLES * 2];
	short pcm[SAMPLES];
	unsigned char mp3[SAMPLES * 5 / 4 + 7200];
	size_t got, i;
	int n;

	while ((got = fread(raw, 2, SAMPLES, in)) > 0) {
		for (i = 0; i < got; i++)
			pcm[i] = (short) ((raw[2 * i] << 8) | raw[2 * i + 1]);
		if (channels == 2)
			n = lame_encode_buffer_interleaved(gf, pcm, (int) (got / 2), mp3, sizeof(mp3));
		else
			n = lame_encode_buffer(gf, pcm, pcm, (int) got, mp3, sizeof(mp3));
		if (n < 0 || fwrite(mp3, 1, n, out) != (size_t) n)
			return -1;
	}
	n = lame_encode_flush(gf, mp3, sizeof(mp3));
	if (n < 0 || fwrite(mp3, 1, n, out) != (size_t) n)
		return -1;
	lame_mp3_tags_fid(gf, out);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dravovel_hfyt_pugc_wavtomp3_encodeFile(JNIEnv *env, jobject obj, jstring wav, jstring mp3)
{
	const char *wavPath, *mp3Path;
	FILE *in, *out;
	lame_t gf;
	int result = -1;

	if (!ready || wav == NULL || mp3 == NULL)
		return -1;
	wavPath = (*env)->GetStringUTFChars(env, wav, NULL);
	mp3Path = (*env)->GetStringUTFChars(env, mp3, NULL);
	in = fopen(wavPath, "rb");
	out = in != NULL ? fopen(mp3Path, "wb+") : NULL;
	gf = out != NULL ? open_encoder() : NULL;
	if (gf != NULL) {
		result = encode(gf, in, out);
		lame_close(gf);
	}
	if (out != NULL && fclose(out) != 0)
		result = -1;
	if (in != NULL)
		fclose(in);
	(*env)->ReleaseStringUTFChars(env, wav, wavPath);
	(*env)->ReleaseStringUTFChars(env, mp3, mp3Path);
	return result;
}
