/*
 * Declares an empty view and presenter pair for the main pager fragment; neither adds members
 * beyond its base interface.
 */
package com.mironor.weex.mvp;

import com.mironor.weex.fragment.BaseSonView;

public class WxMainContract {

    public interface WxMainPagerFragmentView extends BaseSonView<WxMainPagePresent> {

    }
    public interface WxMainPagePresent extends IPresenter{

    }
}
