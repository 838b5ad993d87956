/*
 * Adds a findViewById wrapper whose unchecked cast returns the caller's expected view type.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.view.View;

public class BaseActivity extends Activity {

    /**
     * 获得view
     */

    public <T extends View> T getView(int id){

        return (T)findViewById(id);

    }
}
