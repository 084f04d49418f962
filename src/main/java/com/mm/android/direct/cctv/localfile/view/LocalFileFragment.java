/*
 * Shows one grid page at a time in localfile_container: a tab tap builds a fresh photo or video
 * grid, each switch hands on this fragment's arguments and puts the title bar back to its manage
 * state, and the back button pops the parent's back stack.
 */
package com.mm.android.direct.cctv.localfile.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.cctv.localfile.GridPhotoFragment;
import com.mm.android.direct.cctv.localfile.GridVideoFragment;
import com.mm.android.direct.cspsslite.R;

/**
 * 本地文件（相册）：图片和录像两页；标题栏的管理、全选、取消由当前页使用。参数 type 为 2 时是
 * 报警主机的文件
 */
public class LocalFileFragment extends Fragment implements View.OnClickListener {
    private View mPhotoTab;
    private View mVideoTab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_file_fragment, container, false);
        mPhotoTab = view.findViewById(R.id.localfile_tab_photo);
        mVideoTab = view.findViewById(R.id.localfile_tab_video);
        mPhotoTab.setOnClickListener(this);
        mVideoTab.setOnClickListener(this);
        // The back button's id comes from the logic module's resources, not from this app's R.
        view.findViewById(com.mm.logic.R.id.title_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a restore the child fragment manager brings the page back itself, so a new photo grid
        // is added only on first creation.
        if (savedInstanceState == null) {
            show(new GridPhotoFragment());
        }
    }

    private void show(Fragment page) {
        // The same Bundle goes to every page, so both grids see the same type argument.
        page.setArguments(getArguments());
        mPhotoTab.setSelected(page instanceof GridPhotoFragment);
        mVideoTab.setSelected(page instanceof GridVideoFragment);
        // A new page starts outside manage mode, so select-all and cancel are hidden and manage
        // shows again.
        getView().findViewById(R.id.title_select).setVisibility(View.GONE);
        getView().findViewById(R.id.cancel_text).setVisibility(View.GONE);
        getView().findViewById(R.id.manage).setVisibility(View.VISIBLE);
        // commitNow puts the page in place before show returns.
        getChildFragmentManager().beginTransaction().replace(R.id.localfile_container, page).commitNow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.localfile_tab_photo) {
            show(new GridPhotoFragment());
        } else if (id == R.id.localfile_tab_video) {
            show(new GridVideoFragment());
        } else if (id == com.mm.logic.R.id.title_back && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
