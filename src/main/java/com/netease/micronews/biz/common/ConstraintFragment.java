/*
 * Fragment whose only behaviour is to inflate biz_constraint_fragment_layout through
 * getResourceLayout; onViewCreated adds nothing beyond the base class.
 */
package com.netease.micronews.biz.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.micronews.R;
import com.netease.micronews.base.fragment.MNBaseFragment;

public class ConstraintFragment extends MNBaseFragment {

    @Override
    protected int getResourceLayout() {
        return R.layout.biz_constraint_fragment_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
