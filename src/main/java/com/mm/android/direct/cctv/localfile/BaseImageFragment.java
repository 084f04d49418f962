/*
 * Builds its layout in code: a three-column grid over mFiles and a bottom bar supplied by the
 * subclass, hidden until manage mode. Files are listed from a folder on the SD card, filtered by
 * accept and sorted by path in reverse. A tap either opens a pager over all paths or, in manage
 * mode, toggles the file in mSelected. Each selection change is reported through the abstract
 * notify methods so subclass controls stay in step, and share and delete act on mSelected.
 */
package com.mm.android.direct.cctv.localfile;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地图片网格：抓图文件夹（<SD>/snapshot/ 加子类给的子目录）里的图片，新的在前；点开看大图；
 * 管理模式下可多选、全选、分享、删除
 */
public abstract class BaseImageFragment extends Fragment {
    /**
     * Files in display order; grid positions index straight into it, and loadFiles rebuilds it.
     */
    protected final List<File> mFiles = new ArrayList<>();
    /**
     * Files picked in manage mode; toggling a file twice leaves it out. Cleared whenever files are
     * reloaded or the mode flips.
     */
    protected final Set<File> mSelected = new HashSet<>();
    protected boolean mIsEdit;
    protected GridView mGridView;
    protected View mBottomView;
    protected FileAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mGridView = new GridView(getActivity());
        mGridView.setNumColumns(3);
        mAdapter = new FileAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClick(position);
            }
        });
        root.addView(mGridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The subclass builds the bar before any file is loaded, and it starts hidden.
        mBottomView = initBottomView();
        mBottomView.setVisibility(View.GONE);
        root.addView(mBottomView);
        // Called here, after mAdapter exists, because loadFiles ends by notifying the adapter.
        loadFiles();
        return root;
    }

    /** The folder the files are in. */
    protected File getFolder() {
        return new File(SDCardUtil.getSDCardPath() + "/snapshot/" + getFilePath());
    }

    /** Which files of the folder are listed. */
    protected boolean accept(String name) {
        // Case-sensitive, so a file ending in ".JPG" is not listed; subclasses may override to
        // list other kinds.
        return name.endsWith(".jpg");
    }

    /** The picture shown for a file. */
    protected File getThumbnail(File file) {
        // By default the file itself; when a subclass returns a different file, deleteFiles
        // removes that file too.
        return file;
    }

    public void loadFiles() {
        mFiles.clear();
        // The selection is dropped along with the list, so no picked file can be missing from
        // mFiles after a reload.
        mSelected.clear();
        File[] files = getFolder().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return BaseImageFragment.this.accept(name);
            }
        });
        // listFiles returns null when the folder is missing or cannot be read, and the grid then
        // shows nothing.
        if (files != null) {
            mFiles.addAll(Arrays.asList(files));
            // Descending by path, e.g. img2.jpg before img1.jpg.
            Collections.sort(mFiles, Collections.<File>reverseOrder());
        }
        mAdapter.notifyDataSetChanged();
    }

    public List<File> getFiles() {
        return mFiles;
    }

    protected void onFileClick(int position) {
        if (mIsEdit) {
            File file = mFiles.get(position);
            // remove returns false when the file was not picked, so this one call both unpicks and
            // decides whether to pick.
            if (!mSelected.remove(file)) {
                mSelected.add(file);
            }
            mAdapter.notifyDataSetChanged();
            // Select-all is reported only when at least one file exists and every file is picked,
            // so an empty folder never counts as all selected.
            notifySeleteAll(!mFiles.isEmpty() && mSelected.size() == mFiles.size());
            notifyBottomMenuEnable(!mSelected.isEmpty());
        } else {
            openFile(position);
        }
    }

    /** Shows the photo full screen, able to swipe to the others. */
    protected void openFile(int position) {
        // Every path goes to the viewer along with the tapped index, so it can page from that
        // photo to the others.
        ArrayList<String> paths = new ArrayList<>();
        for (File f : mFiles) {
            paths.add(f.getPath());
        }
        Intent intent = new Intent(getActivity(), ImageActivity.class);
        intent.putStringArrayListExtra("paths", paths);
        intent.putExtra("index", position);
        startActivity(intent);
    }

    /** Manage on or off. */
    protected void onEditClick() {
        mIsEdit = !mIsEdit;
        // Switching either way starts with nothing picked, and the subclass is told that
        // select-all is off and the menu is disabled.
        mSelected.clear();
        mBottomView.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        notifyEditMode(mIsEdit);
        notifySeleteAll(false);
        notifyBottomMenuEnable(false);
        mAdapter.notifyDataSetChanged();
    }

    protected void selectAll() {
        // Toggle: when every file is already picked (including the empty case, 0 == 0) the
        // selection is cleared; otherwise all files are picked.
        boolean all = mSelected.size() == mFiles.size();
        mSelected.clear();
        if (!all) {
            mSelected.addAll(mFiles);
        }
        mAdapter.notifyDataSetChanged();
        // With an empty folder, all is true, the selection stays empty and select-all is reported
        // off.
        notifySeleteAll(!all && !mFiles.isEmpty());
        notifyBottomMenuEnable(!mSelected.isEmpty());
    }

    protected void deleteFiles() {
        for (File file : mSelected) {
            // The reload below lists only what remains on disk, whatever these delete calls
            // return.
            file.delete();
            File thumb = getThumbnail(file);
            // The thumbnail is deleted only when it is a separate file, so the default
            // getThumbnail causes no second delete.
            if (!thumb.equals(file)) {
                thumb.delete();
            }
        }
        // loadFiles clears mSelected, so select-all and the menu are then reported off to match.
        loadFiles();
        notifySeleteAll(false);
        notifyBottomMenuEnable(false);
    }

    protected void shareImage() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : mSelected) {
            // Each picked file becomes a file Uri, in the set's iteration order.
            uris.add(Uri.fromFile(file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // One chooser hands all the Uris to the target app the user picks.
        startActivity(Intent.createChooser(intent, null));
    }

    protected abstract View initBottomView();

    protected abstract void notifyEditMode(boolean isEdit);

    protected abstract void notifySeleteAll(boolean isSelAll);

    protected abstract void notifyBottomMenuEnable(boolean isEnable);

    protected abstract boolean getCloudDiskEnable();

    /** The subfolder under the snapshot folder ("" or "alarmbox/"). */
    protected abstract String getFilePath();

    protected class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public File getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is an ImageView; otherwise a new one is made.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getActivity());
            // Each cell fills its column's width with a fixed height of 240 pixels.
            view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 240));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            File file = mFiles.get(position);
            // decodeFile returns null for an unreadable file, which leaves the cell blank.
            view.setImageBitmap(BitmapFactory.decodeFile(getThumbnail(file).getPath()));
            view.setSelected(mSelected.contains(file));
            // In manage mode, unpicked cells are dimmed to 0.6 alpha; outside it every cell is
            // fully opaque.
            view.setAlpha(mIsEdit && !mSelected.contains(file) ? 0.6f : 1f);
            return view;
        }
    }
}
