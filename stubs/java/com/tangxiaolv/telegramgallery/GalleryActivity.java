/*
 * Stand-in for the telegram gallery library's GalleryActivity (com.tangxiaolv.telegramgallery),
 * which no registry serves here. A small photo picker built in code: it lists the image files
 * under the folder named by the system property shop.gallery.dir or, when that is unset, under
 * the device's Pictures and DCIM folders, newest first, in a grid. In single-photo mode a tap
 * returns that photo; otherwise taps tick up to the limit and the done button returns them. The
 * chosen paths come back with RESULT_OK as an ArrayList<String> in the extra "PHOTOS".
 */
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GalleryActivity extends Activity {

    private static final String PHOTOS = "PHOTOS";
    private static final String LIMIT = "gallery_limit";
    private static final String SINGLE = "gallery_single";
    private static final int COLUMNS = 3;

    private final List<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int limit;
    private boolean single;
    private Button doneButton;
    private BaseAdapter adapter;

    public static void openActivity(Activity activity, int requestCode, GalleryConfig config) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(LIMIT, config.limitPickPhoto);
        intent.putExtra(SINGLE, config.singlePhoto);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra(LIMIT, 1);
        single = getIntent().getBooleanExtra(SINGLE, false);
        findPhotos();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        doneButton = new Button(this);
        doneButton.setVisibility(single ? View.GONE : View.VISIBLE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        root.addView(doneButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        updateDoneButton();

        final int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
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
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(GalleryActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    ImageView image = new ImageView(GalleryActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    TextView mark = new TextView(GalleryActivity.this);
                    mark.setTextColor(Color.WHITE);
                    mark.setGravity(Gravity.CENTER);
                    mark.setBackgroundColor(0x8000AAFF);
                    cell.addView(mark, new FrameLayout.LayoutParams(
                            cellSize / 4, cellSize / 4, Gravity.TOP | Gravity.END));
                }
                String path = photos.get(position);
                Glide.with(GalleryActivity.this).load(new File(path)).into((ImageView) cell.getChildAt(0));
                TextView mark = (TextView) cell.getChildAt(1);
                int index = selected.indexOf(path);
                mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
                mark.setText(String.valueOf(index + 1));
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                if (single) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(path);
                    finishWith(one);
                    return;
                }
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < limit) {
                    selected.add(path);
                }
                updateDoneButton();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
    }

    private void updateDoneButton() {
        doneButton.setText(String.format(Locale.getDefault(), "完成 (%d/%d)", selected.size(), limit));
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putExtra(PHOTOS, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Photos here come from walking folders on disk, whereas the telegram gallery library reads
     * them from the device's media store and first shows them grouped into albums.
     */
    private void findPhotos() {
        List<File> files = new ArrayList<>();
        String dir = System.getProperty("shop.gallery.dir");
        if (dir != null) {
            collect(new File(dir), files);
        } else {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            photos.add(file.getAbsolutePath());
        }
    }

    private void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (child.isDirectory()) {
                collect(child, files);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                files.add(child);
            }
        }
    }
}
