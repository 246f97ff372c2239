/*
 * Stand-in for the multiple-images-selector library's ImagesSelectorActivity (the library can't be
 * had here). It lists the image files of the device's pictures folder (those of at least
 * "selector_min_image_size" bytes) plus the paths already selected, lets the user tick up to
 * "selector_max_image_number" of them, and returns the ticked absolute paths under
 * "selector_results".
 */
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImagesSelectorActivity extends Activity {

    private final ArrayList<String> paths = new ArrayList<String>();
    private ListView listView;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        max = intent.getIntExtra("selector_max_image_number", 9);
        int minSize = intent.getIntExtra("selector_min_image_size", 0);
        ArrayList<String> selected = intent.getStringArrayListExtra("selector_initial_selected_list");
        if (selected == null) {
            selected = new ArrayList<String>();
        }
        for (String path : selected) {
            if (new File(path).isFile()) {
                paths.add(path);
            }
        }
        // Scans only the top level of the public pictures folder, sorted by name, whereas the
        // library queries MediaStore for images across external storage.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // Images are recognised here only by a .jpg, .jpeg or .png suffix, not by
                // MediaStore's media type as in the library.
                boolean isImage = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                if (file.isFile() && isImage && file.length() >= minSize && !paths.contains(file.getAbsolutePath())) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        for (int i = 0; i < paths.size(); i++) {
            listView.setItemChecked(i, selected.contains(paths.get(i)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && getSelected().size() > max) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ImagesSelectorActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putStringArrayListExtra("selector_results", getSelected());
                setResult(RESULT_OK, result);
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private ArrayList<String> getSelected() {
        ArrayList<String> result = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                result.add(paths.get(i));
            }
        }
        return result;
    }
}
