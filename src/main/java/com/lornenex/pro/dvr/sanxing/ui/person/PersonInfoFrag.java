/*
 * Person menu screen: initToolbar sets the labels of two rows and makes each one open ControlAct,
 * the two differing only in the target_fragment number, 2 or 3.
 */
package com.lornenex.pro.dvr.sanxing.ui.person;

import android.content.Intent;
import android.widget.TextView;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseSupportFragment;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;


public final class PersonInfoFrag extends BaseSupportFragment {

    @Override
    public int getLayoutId() {
        return R.layout.frag_person;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        ((TextView) getView().findViewById(R.id.tv_person_0)).setText(getResources().getString(R.string.FAQ));
        ((TextView) getView().findViewById(R.id.tv_person_1)).setText(getResources().getString(R.string.aboutMehome));
        // Each tap builds a fresh Intent and calls startActivity, so nothing is shared between
        // taps.
        getView().findViewById(R.id.item_person_0).setOnClickListener(view -> {

            Intent intent = new Intent(_mActivity, ControlAct.class);

            intent.putExtra("target_fragment", 2);

            startActivity(intent);
        });
        getView().findViewById(R.id.item_person_1).setOnClickListener(view -> {
            Intent intent = new Intent(_mActivity, ControlAct.class);
            intent.putExtra("target_fragment", 3);
            startActivity(intent);
        });

    }
}
