// Stand-in for Album 1.x AlbumWrapper: the picker settings chained after Album.album(...).
// columnCount only suits the original grid screen; the system picker lays itself out.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class AlbumWrapper {

    private final Activity activity;
    private final Fragment fragment;
    private int selectCount = 1;
    private int requestCode;

    AlbumWrapper(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public AlbumWrapper columnCount(int count) {
        return this;
    }

    /** More than 1 lets the picker return several images. */
    public AlbumWrapper selectCount(int count) {
        this.selectCount = count;
        return this;
    }

    public AlbumWrapper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Opens the picker; the result comes to onActivityResult with this request code. */
    @SuppressWarnings("deprecation")
    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (selectCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
