package com.mm.android.direct.cctv.localfile;

import android.support.v4.app.Fragment;

import com.mm.android.playphone.pfile.FilePlayFragment;

import java.io.File;

/**
 * 本地录像网格：录像文件夹（<SD>/snapshot/ 子目录 video/）里的 mp4 和 dav 录像，以同名 jpg 为缩略图；
 * 点开播放（本地文件播放页）；管理模式下多选、全选、分享、删除
 */
public abstract class BaseVideoFragment extends BaseImageFragment {

    @Override
    protected File getFolder() {
        return new File(super.getFolder(), "video");
    }

    @Override
    protected boolean accept(String name) {
        return name.endsWith(".mp4") || name.endsWith(".dav");
    }

    @Override
    protected File getThumbnail(File file) {
        String name = file.getName();
        return new File(file.getParentFile(), name.substring(0, name.lastIndexOf('.')) + ".jpg");
    }

    /**
     * Plays the video in the play module's local file page, in the page's place (the phone's page
     * hub hands out no file page: its getFilePlayFragment is null).
     */
    @Override
    protected void openFile(int position) {
        Fragment play = FilePlayFragment.newInstance(mFiles.get(position).getPath());
        if (getParentFragment() != null && getParentFragment().getView() != null) {
            getParentFragment().getFragmentManager().beginTransaction()
                    .replace(((android.view.View) getParentFragment().getView().getParent()).getId(), play)
                    .addToBackStack(null).commit();
        }
    }

    protected void shareSelectedFiles() {
        shareImage();
    }

    protected void deleteSelectedFiles() {
        deleteFiles();
    }

    protected void onSelectAllClick() {
        selectAll();
    }

    /**
     * DAV to MP4 needs the play SDK's converter, which this build has not got: the files stay as
     * they are (the button shows only in the "plus" version).
     */
    protected void exportDavToMp4() {
    }

    /** The module the grid belongs to ("cctv"). */
    protected abstract String getMode();
}
