/*
 * Lets the user drag the number-location box to any point on a full-screen page, and saves where
 * it ends up. onCreate reads the screen size and takes its centre as the origin. initAddressPos
 * applies the stored background, then waits for the first layout pass before placing the box at
 * that centre plus the saved offset. changeTioPos puts the tip text in the half of the screen the
 * box is not in. The touch listener moves the box by raw-pointer deltas, refuses moves that would
 * leave the screen, and on release writes the box centre's offset from the screen centre.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.utils.Logger;

/**
 * 
  * @ClassName: PersonalizeAddressLocation
  * @Description: 个性化归属地显示位置页面类
  *
 */
public class PersonalizeAddressLocation extends Activity {

	private LinearLayout o_address;
	private TextView o_tip;

	private int initX;
	private int initY;

	private int widthPixels;
	private int heightPixels;

	private Context conetxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.address_personalize_style);

		conetxt = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;

		// Screen centre, e.g. 540,960 on a 1080x1920 display; the saved offsets are relative to
		// this point, not to any corner.
		initX = widthPixels / 2;
		initY = heightPixels / 2;

		o_address = (LinearLayout) findViewById(R.id.address_p_ly);
		o_tip = (TextView) findViewById(R.id.address_p_tv_tip);
		initAddressPos();
		o_address.setOnTouchListener(new MyOnTouchListener());
	}

	/**
	 * 初始化位置
	 */
	private void initAddressPos() {
		Logger.i("init Address Pos ");
		int resId = SafePreference.readInt(this, "address_location_color");
		o_address.setBackgroundResource(resId);
		Logger.i("o_address.getWidth = " + o_address.getWidth());
		Logger.i("o_address.getLeft = " + o_address.getLeft());
		// The box has not been measured yet here, so its real size is only known once the
		// global-layout callback fires.
		ViewTreeObserver vto2 = o_address.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Logger.i(" onGlobalLayout o_address.getWidth = "
						+ o_address.getWidth());
				Logger.i("onGlobalLayout  o_address.getLeft = "
						+ o_address.getLeft());
				// Removing the listener first makes the placement run once; otherwise
				// setLayoutParams below would cause another layout pass and reposition the box
				// again and again.
				o_address.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						o_address.getLayoutParams());
				int dx = SafePreference.readInt(conetxt,
						"address_location_relative_x");
				int dy = SafePreference.readInt(conetxt,
						"address_location_relative_y");
				// The margin centres the box on origin plus offset: with initX 540, a stored dx of
				// -100 and a width of 200, leftMargin is 340, so the centre is at 440.
				params.leftMargin = initX + dx - o_address.getWidth() / 2;
				params.topMargin = initY + dy - o_address.getHeight() / 2;
				o_address.setLayoutParams(params);
				changeTioPos();
			}
		});

	}

	/**
	 * 
	  * @Title: changeTioPos
	  * @Description: 改变提示位置
	  * @return void 返回类型
	 */
	private void changeTioPos() {
		// A box centred in the lower half puts the tip 20 px from the top; otherwise the tip's
		// bottom sits 40 px above the screen bottom (1880 for height 1920).
		int centerY = (o_address.getTop() + o_address.getBottom()) / 2;
		if(centerY > heightPixels/2){
			//20是像素
			o_tip.layout(o_tip.getLeft(), 20, o_tip.getRight(), 20+o_tip.getHeight());
		}else{
			o_tip.layout(o_tip.getLeft(), heightPixels-o_tip.getHeight()-40, o_tip.getRight(), heightPixels-40);
		}

	}

	private final class MyOnTouchListener implements OnTouchListener {

		private float beginX;
		private float beginY;

		/**
		 * Lets a MOVE event that arrives without a preceding DOWN be ignored.
		 */
		private boolean isStart = false;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				isStart = true;
				// Raw coordinates are screen-based, so moving the view does not shift the
				// reference the next delta is measured against.
				beginX = event.getRawX();
				beginY = event.getRawY();

				break;
			case MotionEvent.ACTION_MOVE:
				if (isStart == false) {
					break;
				}

				float x = event.getRawX();
				float y = event.getRawY();

				int dx = (int) (x - beginX);
				int dy = (int) (y - beginY);

				int l = o_address.getLeft() + dx;
				int r = o_address.getRight() + dx;
				int t = o_address.getTop() + dy;
				int b = o_address.getBottom() + dy;

				// 当视图超出左上右下的界限的时候退出
				if (l < 0 || r > widthPixels || t < 0 || b > heightPixels) {
					break;
				}
				changeTioPos();
				o_address.layout(l, t, r, b);

				beginX = x;
				beginY = y;

				break;
			case MotionEvent.ACTION_UP:
				isStart = false;
				// The inverse of the placement in onGlobalLayout: left 340 plus width/2 of 100,
				// minus 540, stores -100.
				SafePreference.write(conetxt, "address_location_relative_x",
						o_address.getLeft() + o_address.getWidth()/2 - initX);
				SafePreference.write(conetxt, "address_location_relative_y",
						o_address.getTop() + o_address.getHeight() / 2 - initY);
				break;

			default:
				break;
			}

			// Consuming every event keeps the later MOVE and UP events of the gesture coming to
			// this listener.
			return true;
		}

	}
}
