/*
 * Boots the device through Host, starts the app from its launcher and polls the main looper until
 * the Home tab's gallery has an adapter. It then prints the city button, the selected paper title
 * and each paper's name and date. Host.device must run before Host.main. Otherwise the stub news
 * server is not up and singletons left from an earlier run are not cleared.
 */
package com.valrario.android.taobao.host;

import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.valrario.android.taobao.HomeActivity;
import com.valrario.android.taobao.R;
import com.valrario.android.taobao.bean.WMPaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host runs the stub news server, starts the app from its launcher
 * as a device would, and prints what the Home tab shows. Not a test: surefire runs it only when
 * named with -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() {
		Host.device(true);
		// The cast takes the tab activity that is current after launch to be HomeActivity; any
		// other first tab throws ClassCastException here.
		HomeActivity home = (HomeActivity) Host.main().getCurrentActivity();
		AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.home_paper_gallery);
		// until gives up after 15 s and returns false without throwing, so the adapter may still
		// be null below; the loop guards against that.
		Host.until(() -> gallery.getAdapter() != null);
		Adapter papers = gallery.getAdapter();
		System.out.println("== Home tab ==");
		System.out.println("city: " + ((Button) home.findViewById(R.id.home_city)).getText());
		System.out.println("selected: " + ((TextView) home.findViewById(R.id.home_paper_title)).getText());
		for (int i = 0; papers != null && i < papers.getCount(); i++) {
			WMPaper paper = (WMPaper) papers.getItem(i);
			System.out.println("paper: " + paper.getPaperName() + "  " + paper.getPostdate());
		}
	}
}
