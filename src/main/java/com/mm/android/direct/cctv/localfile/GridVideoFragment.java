/*
 * Shows a grid of local recorded videos inside a parent fragment, wiring the parent's title
 * controls and a bottom menu of share, export and delete to actions inherited from
 * BaseVideoFragment. A type argument read at creation selects the file sub path, and getMode
 * reports a fixed mode string to the base class. All controls share one listener that dispatches
 * by view identity. The notify overrides switch the title controls between browse and edit mode
 * and enable or disable the menu buttons.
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

public class GridVideoFragment extends BaseVideoFragment {

    private ImageView exportImgView;
    private ImageView shareImgView;
    private ImageView delImgView;
    private Button editImgView, selectImgView;
    private TextView cancelView;

    /**
     * -1 when the argument is missing; only the value 2 changes what getFilePath returns.
     */
    private int mType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is in place when the base class's onCreate runs.
        if (getArguments() != null) {
            mType = getArguments().getInt("type", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Requires a parent fragment whose view already exists; the cancel text is bound here too,
        // so notifyEditMode can use it once onCreateView has finished.
        initTitle();
        return view;
    }

    private void initTitle() {
        selectImgView = (Button) getParentFragment().getView().findViewById(R.id.title_select);
        selectImgView.setOnClickListener(onClickListener);
        editImgView = (Button) getParentFragment().getView().findViewById(R.id.manage);
        editImgView.setOnClickListener(onClickListener);

        cancelView = (TextView) getParentFragment().getView().findViewById(R.id.cancel_text);
        cancelView.setOnClickListener(onClickListener);
    }

    @Override
    protected View initBottomView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent; the caller attaches the returned view.
        View view = inflater.inflate(R.layout.localfile_manage_menu, null);
        shareImgView = (ImageView) view.findViewById(R.id.localfile_manage_message);
        exportImgView = (ImageView) view.findViewById(R.id.localfile_manage_export);
        delImgView = (ImageView) view.findViewById(R.id.localfile_manage_delete);
        shareImgView.setOnClickListener(onClickListener);
        exportImgView.setOnClickListener(onClickListener);
        delImgView.setOnClickListener(onClickListener);

        // Export stays visible only when UIUtility.getVersion returns exactly "plus", and any
        // other string hides it; equals is called on the returned value, so it must not be null.
        if(!UIUtility.getVersion(getActivity().getApplicationContext()).equals("plus")){
            exportImgView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void notifyEditMode(boolean isEdit) {
        // Entering edit mode shows select-all and cancel and hides manage and the parent's back
        // arrow; leaving restores manage with its normal background.
        if (isEdit) {

            selectImgView.setVisibility(View.VISIBLE);
            editImgView.setVisibility(View.GONE);

            cancelView.setVisibility(View.VISIBLE);

            getParentFragment().getView().findViewById(com.mm.logic.R.id.title_back).setVisibility(View.GONE);

        } else {
            cancelView.setVisibility(View.GONE);

            selectImgView.setVisibility(View.GONE);
            editImgView.setVisibility(View.VISIBLE);
            editImgView.setBackgroundResource((com.mm.android.playmodule.R.drawable.localfile_manage_btn));

            getParentFragment().getView().findViewById(com.mm.logic.R.id.title_back).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void notifySeleteAll(boolean isSelAll) {
        selectImgView.setSelected(isSelAll);
    }

    /**
     * Dispatches by reference equality to the inherited actions; manage and cancel both go to
     * onEditClick.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (shareImgView == v) {
                shareSelectedFiles();
            } else if (exportImgView == v) {
                exportDavToMp4();
            } else if (delImgView == v) {
                deleteSelectedFiles();
            } else if (selectImgView == v) {
                onSelectAllClick();
            } else if (editImgView == v) {
                onEditClick();
            } else if (cancelView == v) {
                onEditClick();
            }
        }
    };

    @Override
    protected void notifyBottomMenuEnable(boolean isEnable) {
        // Export is enabled or disabled along with the others even when initBottomView hid it.
        UIUtility.setEnabled(shareImgView, isEnable);
        UIUtility.setEnabled(exportImgView, isEnable);
        UIUtility.setEnabled(delImgView, isEnable);
    }

    @Override
    protected boolean getCloudDiskEnable() {
        return false;
    }

    @Override
    protected String getMode() {
        // Fixed mode string handed to the base class.
        return "cctv";
    }

    @Override
    protected String getFilePath() {
        // Type 2 gives "alarmbox/"; every other value gives an empty string.
        return mType == 2 ? "alarmbox/" : "";
    }
}
