/*
 * Shows the file names in the "sticker" asset folder in a three-column grid through
 * manPhotoAdapter. A tap writes the chosen asset path into the shared
 * StickerUtil.SelectedStickerName and finishes with RESULT_OK and an empty intent, so the caller
 * reads the choice from StickerUtil, not from the result.
 */
package com.obsaRix.manphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obsaRix.stickerview.StickerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the sticker images of the assets; a tap stores the asset path in
 * StickerUtil.SelectedStickerName and finishes with RESULT_OK.
 */
public class StickerEmojiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] names;
        try {
            // list returns names relative to the folder, which is why the tap handler adds the
            // "sticker/" prefix.
            names = getAssets().list("sticker");
        } catch (IOException e) {
            throw new IllegalStateException("The sticker assets can't be listed", e);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // manPhotoAdapter's "mustache" category shows the sticker folder.
        grid.setAdapter(new manPhotoAdapter(this, new ArrayList<String>(Arrays.asList(names)), "mustache"));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes names, because the adapter's list was copied from this
                // array in the same order.
                StickerUtil.SelectedStickerName = "sticker/" + names[position];
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        setContentView(grid);
    }
}
