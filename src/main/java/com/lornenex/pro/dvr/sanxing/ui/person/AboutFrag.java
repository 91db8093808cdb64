/*
 * Shows an about screen: initToolbar relabels two rows, fills in the installed version name from
 * the package manager, and wires three rows to either a toast or a launch of ControlAct with a
 * target_fragment number. Every lookup goes through getView(), so the fragment's view must already
 * exist when initToolbar runs.
 */
package com.lornenex.pro.dvr.sanxing.ui.person;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseSupportFragment;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;

import util.ToastUtil;


public final class AboutFrag extends BaseSupportFragment {


    @Override

    public int getLayoutId() {

        return R.layout.frag_about;

    }


    @Override

    public void initToolbar() {

        super.initToolbar();
        try {

            // The inner try swallows any failure while relabelling the two titles, so a missing
            // row never stops the version and click setup below.
            try {

                View root = getView();

                //检查更新

                TextView updateTitle = root == null ? null : (TextView) root.findViewById(R.id.tv_person_0);

                if (updateTitle != null) {

                    updateTitle.setText(getResources().getString(R.string.app_update_title));

                }

                //地图切换

                TextView mapTitle = root == null ? null : (TextView) root.findViewById(R.id.tv_person_3);

                if (mapTitle != null) {

                    mapTitle.setText(getResources().getString(R.string.map_choose));

                }

            } catch (Exception e) {

            }

            //获取版本号

            PackageInfo packInfo = _mActivity.getPackageManager().getPackageInfo(_mActivity.getPackageName(), 0);

            ((TextView) getView().findViewById(R.id.tv_app_ver)).setText(packInfo.versionName);

            (getView().findViewById(R.id.item_person_0)).

                    setOnClickListener(v -> {

                        // No lookup is done here; tapping the update row only shows the fixed
                        // app_already_lastest string.
                        ToastUtil.show(_mActivity, getResources().getString(R.string.app_already_lastest));

                    });

            //地图选择页面

            (getView().findViewById(R.id.item_person_3)).

                    setOnClickListener(v -> {

                        Intent intent = new Intent(_mActivity, ControlAct.class);

                        // The target_fragment number is the only thing that differs between this
                        // row and the next one, which passes 11.
                        intent.putExtra("target_fragment", 10);

                        startActivity(intent);

                    });

            (getView().findViewById(R.id.item_person_4)).

                    setOnClickListener(v -> {

                        Intent intent = new Intent(_mActivity, ControlAct.class);

                        intent.putExtra("target_fragment", 11);

                        startActivity(intent);

                    });

        } catch (Throwable throwable) {

            // getPackageInfo throws the checked NameNotFoundException; rethrow lets it and
            // anything else escape without a throws clause, and the throw keyword here only tells
            // the compiler that this path ends.
            throw rethrow(throwable);

        }


    }

    // rethrows the original throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no ClassCastException occurs and the throwable
        // that was passed in is the one thrown.
        throw (T) thrown;
    }

}
