/*
 * Stand-in for EasyPhotos' album screen (not served by any registry): own code written from the
 * program's callers. Lists the device's images (and videos or GIFs when asked) from MediaStore,
 * newest first, lets the user pick up to the given count and returns the chosen Photo entries to
 * the caller's onActivityResult under EasyPhotos.RESULT_PHOTOS.
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_GIF = "gif";
    public static final String EXTRA_MAX_FILE_SIZE = "maxFileSize";
    public static final String EXTRA_USE_WIDTH = "useWidth";
    public static final String EXTRA_CLEAN_MENU = "cleanMenu";
    public static final String EXTRA_SINGLE_BACK = "singleBack";
    /** The loader the album builder was given. */
    public static ImageEngine imageEngine;

    private final ArrayList<Photo> photos = new ArrayList<>();
    private final ArrayList<Photo> selected = new ArrayList<>();
    private int count;
    private TextView doneView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent options = getIntent();
        count = options.getIntExtra(EXTRA_COUNT, 1);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        addButton(bar, "返回", v -> finish());
        TextView title = addButton(bar, "相册", null);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (options.getBooleanExtra(EXTRA_CLEAN_MENU, false)) {
            addButton(bar, "清空", v -> {
                selected.clear();
                refresh();
            });
        }
        doneView = addButton(bar, "", v -> {
            if (!selected.isEmpty()) returnSelection();
        });
        int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(EasyPhotosActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Photo photo = photos.get(position);
                if (imageEngine == null) {
                    cell.setImageURI(photo.uri);
                } else if ("image/gif".equals(photo.type)) {
                    imageEngine.loadGifAsBitmap(EasyPhotosActivity.this, photo.uri, cell);
                } else {
                    imageEngine.loadPhoto(EasyPhotosActivity.this, photo.uri, cell);
                }
                cell.setAlpha(selected.contains(photo) ? 0.4f : 1f);
                return cell;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onPhotoClick(photos.get(position)));
        TextView empty = new TextView(this);
        empty.setText("没有可选的照片");
        empty.setGravity(Gravity.CENTER);
        grid.setEmptyView(empty);
        FrameLayout content = new FrameLayout(this);
        content.addView(grid);
        content.addView(empty);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        refresh();
        new Thread(() -> {
            List<Photo> found = new ArrayList<>();
            long maxSize = options.getLongExtra(EXTRA_MAX_FILE_SIZE, 0);
            boolean useWidth = options.getBooleanExtra(EXTRA_USE_WIDTH, false);
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, options.getBooleanExtra(EXTRA_GIF, false), maxSize, useWidth, found);
            if (options.getBooleanExtra(EXTRA_VIDEO, false)) {
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, true, maxSize, useWidth, found);
            }
            Collections.sort(found, (a, b) -> Long.compare(b.time, a.time));
            runOnUiThread(() -> {
                photos.addAll(found);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    private TextView addButton(LinearLayout bar, String text, View.OnClickListener onClick) {
        TextView button = new TextView(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setTextSize(16);
        button.setTextColor(Color.BLACK);
        button.setText(text);
        if (onClick != null) button.setOnClickListener(onClick);
        bar.addView(button);
        return button;
    }

    private void onPhotoClick(Photo photo) {
        if (!selected.remove(photo)) {
            if (selected.size() < count) {
                selected.add(photo);
            } else if (count == 1) {
                selected.set(0, photo);
            } else {
                Toast.makeText(this, "最多只能选择" + count + "个", Toast.LENGTH_SHORT).show();
            }
        }
        if (count == 1 && !selected.isEmpty() && getIntent().getBooleanExtra(EXTRA_SINGLE_BACK, false)) {
            returnSelection();
        } else {
            refresh();
        }
    }

    private void refresh() {
        doneView.setText("完成(" + selected.size() + "/" + count + ")");
        adapter.notifyDataSetChanged();
    }

    private void returnSelection() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, selected));
        finish();
    }

    private void query(Uri collection, boolean video, boolean gif, long maxSize, boolean useWidth, List<Photo> out) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, video ? MediaStore.Video.Media.DURATION : MediaStore.MediaColumns.SIZE};
        StringBuilder where = new StringBuilder(MediaStore.MediaColumns.SIZE + " > 0");
        List<String> args = new ArrayList<>();
        if (maxSize > 0) {
            where.append(" AND ").append(MediaStore.MediaColumns.SIZE).append(" <= ?");
            args.add(String.valueOf(maxSize));
        }
        if (!gif) {
            where.append(" AND ").append(MediaStore.MediaColumns.MIME_TYPE).append(" != ?");
            args.add("image/gif");
        }
        try (Cursor cursor = getContentResolver().query(collection, columns, where.toString(), args.toArray(new String[0]), null)) {
            while (cursor != null && cursor.moveToNext()) {
                out.add(new Photo(cursor.getString(1), ContentUris.withAppendedId(collection, cursor.getLong(0)), cursor.getString(2),
                        cursor.getLong(3) * 1000, useWidth ? cursor.getInt(4) : 0, useWidth ? cursor.getInt(5) : 0,
                        cursor.getLong(6), video ? cursor.getLong(8) : 0, cursor.getString(7)));
            }
        } catch (RuntimeException e) {
            // no readable media store (no permission): the album stays empty
        }
    }
}
