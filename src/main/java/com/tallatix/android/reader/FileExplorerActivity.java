/*
 * Lets the user browse directories and pick one file, returning its path to the calling screen.
 * Each directory load rebuilds the row maps in entries and gives them to a new FileListAdapter, so
 * a clicked row's position indexes straight into entries. Tapping a directory row, or the go-up
 * button through goUp, reloads through loadDirectory. Tapping a file row ends the screen with that
 * path as its result.
 */
package com.tallatix.android.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.MessageUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileExplorerActivity extends Activity
  implements AdapterView.OnItemClickListener
{
  /**
   * Row maps for the directory now shown, in list order; onItemClick reads them by position.
   */
  private List entries;
  private ListView listView = null;
  String currentPath = ApplicationData.defaultPath;
  /**
   * Every row map uses these keys in this order: icon, name, subtitle, path.
   */
  private final String[] mapKeys = { "icon", "name", "subtitle", "path" };

  /**
   * Picks the largest unit the byte count reaches and keeps two decimals, e.g. 1536 bytes is below
   * 1048576, so 1536 / 1024.0 gives "1.50K", while 512 bytes gives "512.00B".
   */
  private static String formatSize(File file)
  {
    long size = file.length();
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    if (size < 1024L)
      return decimalFormat.format(size) + "B";
    if (size < 1048576L)
      return decimalFormat.format(size / 1024.0D) + "K";
    if (size < 1073741824L)
      return decimalFormat.format(size / 1048576.0D) + "M";
    return decimalFormat.format(size / 1073741824.0D) + "G";
  }

  // Moves to the parent directory, or tells the user the root has been reached
  static void goUp(FileExplorerActivity activity)
  {
    File parentFile = new File(activity.currentPath).getParentFile();
    // Only a parent other than "/" is entered, so from a directory directly under the root the
    // path stays unchanged.
    if (parentFile.getPath().equals("/"))
    {
      MessageUtil.showMessage(activity, "\u5df2\u7ecf\u5230\u8fbe\u6839\u76ee\u5f55\u4e86\uff01", true);
    }
    else
    {
      activity.currentPath = parentFile.getAbsolutePath();
      activity.loadDirectory(activity.currentPath);
    }
  }

  private void loadDirectory(String path)
  {
    setTitle("\u8def\u5f84\uff1a" + path);
    // entries must be replaced before the new adapter is set, so that row positions and entries
    // stay in step.
    this.entries = buildFileList(path);
    this.listView.setAdapter(new FileListAdapter(this, this.mapKeys, this.entries));
    this.listView.setOnItemClickListener(this);
  }

  private List buildFileList(String path)
  {
    File directory = new File(path);
    File[] files = directory.listFiles();
    ArrayList fileList = new ArrayList();
    if (files != null)
      for (File file : files)
      {
        HashMap entry = new HashMap();
        // Takes the text after the last dot, lowercased, so "Photo.JPG" gives "jpg"; with no dot,
        // lastIndexOf is -1 and the whole name is used.
        String extension = file.getName().substring(1 + file.getName().lastIndexOf("."), file.getName().length()).toLowerCase();
        // Directories are checked first, so a folder named "x.png" is still listed as a folder;
        // files that match no branch are left out, and order follows listFiles.
        if (file.isDirectory())
        {
          entry.put(this.mapKeys[0], Integer.valueOf(R.drawable.folder));
          entry.put(this.mapKeys[1], file.getName());
          entry.put(this.mapKeys[2], "\u6587\u4ef6\u5939");
          entry.put(this.mapKeys[3], file.getPath());
          fileList.add(entry);
        }
        else if ((extension.equals("jpg")) || (extension.equals("gif")) || (extension.equals("png")) || (extension.equals("jpeg")) || (extension.equals("bmp")))
        {
          entry.put(this.mapKeys[0], Integer.valueOf(R.drawable.icon));
          entry.put(this.mapKeys[1], file.getName());
          entry.put(this.mapKeys[2], "\u56fe\u7247\u6587\u4ef6\u3000" + formatSize(file));
          entry.put(this.mapKeys[3], file.getPath());
          fileList.add(entry);
        }
        else if (extension.equalsIgnoreCase("ttf"))
        {
          entry.put(this.mapKeys[0], Integer.valueOf(R.drawable.icon));
          entry.put(this.mapKeys[1], file.getName());
          entry.put(this.mapKeys[2], "\u5b57\u4f53\u6587\u4ef6" + formatSize(file));
          entry.put(this.mapKeys[3], file.getPath());
          fileList.add(entry);
        }
      }
    return fileList;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    ((ApplicationData)getApplicationContext()).addActivity(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.file_explorer_layout);
    // listView has to be set before loadDirectory below, which uses it.
    this.listView = findViewById(R.id.file_explorer_layout_listView);
    findViewById(R.id.file_explorer_layout_menubar_button1).setOnClickListener(new GoUpClickListener(this));
    findViewById(R.id.file_explorer_layout_menubar_button2).setOnClickListener(new CloseClickListener(this));
    loadDirectory(this.currentPath);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    try
    {
      // currentPath changes even when a file is chosen, just before the screen closes.
      this.currentPath = ((String)((Map)this.entries.get(position)).get(this.mapKeys[3]));
      if (new File(this.currentPath).isDirectory())
      {
        loadDirectory(this.currentPath);
      }
      else
      {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("filePath", this.currentPath);
        intent.putExtras(extras);
        // The caller reads the chosen path from the "filePath" extra.
        setResult(RESULT_OK, intent);
        finish();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    // The repeat check closes the screen once rather than on every auto-repeat of a held key.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      // Back closes the screen instead of moving up, and with no setResult call the caller gets
      // RESULT_CANCELED.
      finish();
      handled = true;
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }
}
