/*
 * Shows a grid of local snapshot images inside a parent fragment and binds that parent's title
 * controls and a bottom action menu to actions inherited from BaseImageFragment. At creation it
 * reads a type argument. It then finds the select, manage and cancel controls in the parent's
 * view, and every click goes through one shared listener. The notify overrides switch the title
 * controls between browse and edit mode and enable or disable the share and delete buttons.
 */
package com.mm.android.direct.cctv.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;

public class GridPhotoFragment extends BaseImageFragment {

    /**
     * Type argument from the creating code, -1 when absent; only the value 2 changes behaviour,
     * through getFilePath.
     */
    private int mType = -1;

    private ImageView mShareBtn, mDeleteBtn;
    private TextView cancelView;
    private Button mEditBtn, mSeleteBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so mType is already set when the base class's onCreate runs.
        if (getArguments() != null) {
            mType = getArguments().getInt("type", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base view is built and looks up controls in the parent fragment's view,
        // so this fragment must be a child fragment whose parent view already exists.
        initTitle();
        return view;
    }

    private void initTitle() {
        mSeleteBtn = (Button) getParentFragment().getView().findViewById(R.id.title_select);
        mSeleteBtn.setOnClickListener(onClickListener);
        mEditBtn = (Button) getParentFragment().getView().findViewById(R.id.manage);
        mEditBtn.setOnClickListener(onClickListener);
    }

    @Override
    protected View initBottomView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent, so the caller decides where the returned menu goes; the
        // export action is hidden, leaving only share and delete.
        View view = inflater.inflate(R.layout.localfile_manage_menu, null);
        View export = view.findViewById(R.id.localfile_manage_export);
        export.setVisibility(View.GONE);
        mShareBtn = (ImageView) view.findViewById(R.id.localfile_manage_message);
        mDeleteBtn = (ImageView) view.findViewById(R.id.localfile_manage_delete);
        mShareBtn.setOnClickListener(onClickListener);
        mDeleteBtn.setOnClickListener(onClickListener);

        // The cancel text lives in the parent's title bar, not in this menu; notifyEditMode uses
        // cancelView, so this method must have run before edit mode is toggled.
        cancelView = (TextView) getParentFragment().getView().findViewById(R.id.cancel_text);
        cancelView.setOnClickListener(onClickListener);

        return view;
    }

    @Override
    protected void notifyEditMode(boolean isEdit) {
        // Edit mode swaps the manage button for select-all and cancel and hides the parent's back
        // arrow; leaving edit mode restores them.
        if (isEdit) {

            mSeleteBtn.setVisibility(View.VISIBLE);

            cancelView.setVisibility(View.VISIBLE);

            mEditBtn.setVisibility(View.GONE);
            mEditBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.door_palyback_title_cancel);

            getParentFragment().getView().findViewById(com.mm.logic.R.id.title_back).setVisibility(View.GONE);

        } else {
            cancelView.setVisibility(View.GONE);

            mSeleteBtn.setVisibility(View.GONE);

            mEditBtn.setVisibility(View.VISIBLE);
            mEditBtn.setBackgroundResource((com.mm.android.playmodule.R.drawable.localfile_manage_btn));

            getParentFragment().getView().findViewById(com.mm.logic.R.id.title_back).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void notifySeleteAll(boolean isSelAll) {
        // The select button's selected state mirrors whether every item is currently selected.
        mSeleteBtn.setSelected(isSelAll);
    }

    @Override
    protected void notifyBottomMenuEnable(boolean isEnable) {
        UIUtility.setEnabled(mShareBtn, isEnable);
        UIUtility.setEnabled(mDeleteBtn, isEnable);
    }

    /**
     * One listener serves both the menu buttons and the parent's title controls, matching by view
     * identity; manage and cancel both route to onEditClick.
     */
    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mShareBtn == v) {
                shareImage();
            } else if (mDeleteBtn == v) {
                deleteFiles();
            } else if (mSeleteBtn == v) {
                selectAll();
            } else if (mEditBtn == v) {
                onEditClick();
            } else if (cancelView == v) {
                onEditClick();
            }
        }
    };

    @Override
    protected boolean getCloudDiskEnable() {
        return false;
    }

    @Override
    protected String getFilePath() {
        // Relative sub path for the base class: type 2 yields "alarmbox/", and any other value,
        // including the default -1, yields an empty string.
        return mType == 2 ? "alarmbox/" : "";
    }
}
