package com.solvitor.player.aacplayer;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class History {

    private static final int VERSION = 1;
    private static final String FILENAME = "history.dat";

    private Context ctx;
    private ArrayList<String> list;

    public History(Context ctx) {
        this.ctx = ctx;
    }

    public ArrayAdapter<String> getArrayAdapter() {
        return new ArrayAdapter<String>(ctx,
                android.R.layout.simple_dropdown_item_1line, list);
    }

    public void addUrl(String url) {
        if (!list.contains(url)) {
            list.add(url);
        }
    }

    public int size() {
        return list.size();
    }

    public void read() {
        list = new ArrayList<String>();

        try {
            DataInputStream dis = new DataInputStream(ctx.openFileInput(FILENAME));
            dis.readInt(); // version
            int size = dis.readInt();

            while (size-- > 0) {
                list.add(dis.readUTF());
            }
        } catch (IOException ignore) {
        }
    }

    public void write() {
        try {
            DataOutputStream dos = new DataOutputStream(ctx.openFileOutput(FILENAME, Context.MODE_PRIVATE));
            dos.writeInt(VERSION);
            dos.writeInt(list.size());

            for (String url : list) {
                dos.writeUTF(url);
            }
        } catch (IOException e) {
        }
    }
}
