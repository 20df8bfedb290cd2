package com.cc.common.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cc.common.R;

/**
 * Base for every screen: the privacy / user terms dialog and mail feedback. Subclasses give the two
 * terms links.
 */
public class BaseActivity extends AppCompatActivity {

    protected String gePrivateUrl() {
        return "";
    }

    protected String getUserUrl() {
        return "";
    }

    /**
     * Shows the privacy and user terms links; a null title falls back to R.string.privacy_title.
     * The single OK button calls listener.
     */
    public void ShowDialog(String title, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title != null ? title : getString(R.string.privacy_title))
                .setMessage(getString(R.string.privacy_message, gePrivateUrl(), getUserUrl()))
                .setPositiveButton(R.string.ok, listener)
                .show();
    }

    /**
     * Opens a mail app with the feedback subject; a toast tells the user when there is none.
     */
    public void feedBack() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }
}
