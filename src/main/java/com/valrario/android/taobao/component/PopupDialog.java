/*
 * Shows a drop-down popup list of headlines under an anchor view and opens the detail screen for
 * the headline tapped. The constructor inflates the popup_window layout and finds its title and
 * list. setData fills them from the cover at a given position in WholeMagDatas.coverForm and wires
 * the click handler. showByAnchor then sizes the window through preShow and drops it below the
 * anchor. setWidthSpace only takes effect if called before showByAnchor, since preShow reads
 * widthSpace each time it runs.
 */
package com.valrario.android.taobao.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrario.android.taobao.NewsReadActivity;
import com.valrario.android.taobao.R;
import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.data.WholeMagDatas;

import java.util.List;

public class PopupDialog {
	protected final View anchor;
	public final PopupWindow window;
	private final Context mContext;
	protected final WindowManager windowManager;
	private View root;
	private ListView list;
	private TextView pop_window_title;
	/**
	 * Pixels taken off the display width for the popup; it stays 0 until setWidthSpace is called,
	 * which gives a full-width window.
	 */
	private int widthSpace;

	public PopupDialog(View anchor, boolean rss) {
		this.anchor = anchor;
		mContext = anchor.getContext();
		this.window = new PopupWindow(mContext);
		this.windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		this.root = LayoutInflater.from(mContext).inflate(
				R.layout.popup_window, null);

		list = (ListView) root.findViewById(R.id.pop_window_container);
		pop_window_title = (TextView) this.root.findViewById(R.id.pop_window_title);
		this.window.setAnimationStyle(R.style.popup_anim);
	}

	public void setWidthSpace(int value){
		widthSpace = value;
	}
	
	public void dismiss() {
		this.window.dismiss();
	}

	protected void preShow() {
		int dw = windowManager.getDefaultDisplay().getWidth();
		if (this.root == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		// A background drawable is set so that, with focusable and outside-touchable on, a tap
		// outside the popup or the back key can dismiss it.
		this.window.setBackgroundDrawable(new BitmapDrawable());
		// Example: a 720-wide display with widthSpace 40 gives a 680-wide window.
		window.setWidth(dw - widthSpace);
		this.window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.window.setTouchable(true);
		this.window.setFocusable(true);
		this.window.setOutsideTouchable(true);

		this.window.setContentView(this.root);
	}

	public void showByAnchor() {

		preShow();

		// 计算坐标
		// The x offset is added to the anchor's left edge: a 720-wide display and a 680-wide
		// window give 360 - 340 = 20, placed 10 px below the anchor.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- window.getWidth() / 2;

		this.window.showAsDropDown(this.anchor, xPos, 10);
	}

	/**
	 * Unlike dismiss, this first checks that the window exists and is showing.
	 */
	public void cancel() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * 此提示框适配数据
	 */
	public void setData(final String paper_id, final String paper_name,
			final String postdate, final String thumbnail, final String preview, final int position,
			String paperName, final NewsReadActivity newsReadActivity,
			final boolean local) {

		// position indexes the covers in WholeMagDatas.coverForm. An out-of-range position throws
		// before anything is shown.
		List<String> data = WholeMagDatas.coverForm.getCovers().get(position)
				.getHeadlines();

		pop_window_title.setText(paperName);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.popup_window_item, data);
		this.list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The clicked row index is the headline index. position+1 goes in the slot
				// that WMDrawLineView fills with its page number.
				Paper paper = new Paper(paper_id, paper_name, thumbnail,
						postdate, position+1, index, preview);
				// Hands the built Paper and the local flag to the controller, which opens the
				// detail screen; the third argument is always 1 here.
				ClientController.getController(newsReadActivity)
						.Act2NewDetail(paper, local, 1);
			}
		});

	}
}
