/*
 * Shows the photo whose file path arrives in the "uri" extra. The share button sends it through
 * FileProvider as an image/jpeg ACTION_SEND chooser, and the back button only finishes the screen.
 * Without a path, the image stays empty and share does nothing.
 */
package com.lorroza.livebbeardcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows the saved photo whose file path comes under "uri", and shares it.
 */
public class ShareActivity extends Activity {
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The extra carries a plain file path, not a Uri string.
        path = getIntent().getStringExtra("uri");
        if (path != null) {
            ((ImageView) findViewById(R.id.share_img)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /** A file:// Uri can't leave the app on Android 7+, so the photo goes out as a content Uri. */
    private void share() {
        if (path == null) {
            return;
        }
        // The authority is the package name plus ".fileprovider", and it must match this app's
        // declared provider; a file outside that provider's configured paths makes getUriForFile
        // throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The grant lets the app chosen in the chooser read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }
}
