package com.valrario.android.taobao.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.valrario.android.taobao.NewsDetailActivity;
import com.valrario.android.taobao.bean.PagePic;
import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.form.WMNewsForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMDrawLineView extends View {
	private List<PagePic> pics;
	private Integer width; // 当前图片原始宽度
	private Integer height; // 当前图片原始高度
	private Map<Integer, List<Point>> coors; // 每个新闻的分割线对应的坐标点列表
	private Map<Integer, RectF> rects; // 每个新闻的分割线截取后的矩形（第 b 块在 key + b * coors.size()）

	private String paper_id;// 期号
	private String Postdate;// 日期
	private String NewspaperName;// 报名
	private String Thumbnail;// 版图片
	private int page;// 当前第几版
	private String priview;// 小图片地址
	private Boolean isLocal;
	private Activity act;

	public WMDrawLineView(Activity act) {
		super(act);
		this.act = act;
	}

	public WMDrawLineView(Activity act, final WMNewsForm pageForm, String paper_id, String NewspaperName,
			String Postdate, String Thumbnail, int page, String priview,Boolean isLocal) {
		super(act);

		this.act = act;
		this.paper_id = paper_id;
		this.NewspaperName = NewspaperName;
		this.Postdate = Postdate;
		this.Thumbnail = Thumbnail;
		this.page = page;
		this.priview = priview;
		this.isLocal = isLocal;

		// 取出宽度和高度，如果小于等于0，就将图片设为默认宽度高度
		width = pageForm.getWidth();
		if (width <= 0)
			width = 350;// 如果版件文件里没有记录或记录的是0，那取默认宽度
		height = pageForm.getHeight();
		if (height <= 0)
			height = 550; // 如果版件文件里没有记录或记录的是0，那取默认高度

		pics = pageForm.getPics();

		coors = new HashMap<Integer, List<Point>>();
		rects = new HashMap<Integer, RectF>();

		/* 取出每个新闻的分割线坐标，并将它们逐个放入某个点集List */

		for (int i = 0; i < pics.size(); i++) {
			List<Point> points = new ArrayList<Point>();
			// The coordinate string is a comma list x,y,x,y... Even indices are x and odd are y,
			// and a trailing unpaired x is dropped. A non-numeric entry throws
			// NumberFormatException.
			String picChar[] = pics.get(i).getCoordinate().split(",");

			int x = 0;

			for (int j = 0; j < picChar.length; j++) {
				// Math.rint rounds halves to even, so "2.5" gives 2 and "3.5" gives 4.
				if (j % 2 == 0)
					x = (int) Math.rint(Double.valueOf(picChar[j]));
				else {
					Point point = new Point();
					point.set(x,
							(int) Math.rint(Double.valueOf(picChar[j])));
					points.add(point);
				}
			}

			// Keys are picture indices 0..n-1, which onTouchEvent scans in order.
			coors.put(i, points);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF r;
		// 计算宽度和高度的缩放比例
		float xdivider = 1.0f * WholeMagDatas.screenWidth / width;
		float ydivider = 1.0f * WholeMagDatas.screenHeight / height;

		for (Integer key : coors.keySet()) {
			List<Point> points = coors.get(key);

			if (points.size() == 2) {

				// Scaling example: screenWidth 700 over width 350 gives 2.0, so a stored x of 10
				// maps to 20.
				float left = points.get(0).x * xdivider;
				float top = points.get(0).y * ydivider;
				float right = points.get(1).x * xdivider;
				float bottom = points.get(1).y * ydivider;

				// 这几份报纸的第二个点是宽高而不是右下角
				if (NewspaperName.equals("东江时报")
						|| NewspaperName.equals("齐鲁晚报")
						|| NewspaperName.equals("生活日报")
						|| NewspaperName.equals("大众日报")
					) {
					// Here the second point holds a width and height: a scaled (10,20) and (30,40)
					// give right 40 and bottom 60.
					right = right + left;
					bottom = bottom + top;
				}

				r = new RectF(left, top, right, bottom);

				rects.put(key, r);

				continue;

			}
			
			// A list of 0 points also lands here and adds no rectangle for that key. Each group of
			// four uses points i and i+2 as opposite corners, and each group is kept under its own
			// key, key + group * coors.size(), so every block of the story takes a tap.
			if(points.size()%4==0)
			{
			
				for(int i=0;i<points.size();){
						
					if(i+3<=points.size()-1){
						float left = points.get(i).x * xdivider;
						float top = points.get(i).y * ydivider;
						float right = points.get(i+2).x * xdivider;
						float bottom = points.get(i+2).y * ydivider;
						
						r = new RectF(left, top, right, bottom);
	
						rects.put(key + i / 4 * coors.size(), r);
					}
					
					i=i+4;
				
				}
				continue;
			}

			
			// Reached only when the count is not a multiple of 4, so 20 points go through the
			// four-point branch above. Its groups are kept as the four-point ones are.
			if(points.size()%5==0)
			{
				
				for(int i=0;i<points.size();){
						
					if(i+4<=points.size()-1){
						float left = points.get(i).x * xdivider;
						float top = points.get(i).y * ydivider;
						float right = points.get(i+2).x * xdivider;
						float bottom = points.get(i+2).y * ydivider;
						
						r = new RectF(left, top, right, bottom);
	
						rects.put(key + i / 5 * coors.size(), r);
					}
					
					i=i+5;
				
				}
				continue;
			}

			
			// Any other count (1, 3, 6, ...) takes the bounding box of all its points.
			List<Integer> listx=new ArrayList<Integer>(); 
			List<Integer> listy=new ArrayList<Integer>(); 
			
			for(int i=0;i<points.size();i++)
			{
				listx.add(points.get(i).x);
				listy.add(points.get(i).y);
			}
			
			Collections.sort(listx);
			Collections.sort(listy);
			
			float left = listx.get(0);
			float right = listx.get(listx.size()-1);
			float top = listy.get(0);
			float bottom = listy.get(listy.size()-1);

			r = new RectF(left, top, right, bottom);

			rects.put(key, r);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {

			// 有可能有多个矩形包涵了当前点击位置
			List<Integer> keys = new ArrayList<Integer>();
			for (Integer key : rects.keySet()) {
				RectF rf = rects.get(key);
				if (rf.contains(event.getX(), event.getY())) {
					keys.add(key);
				}
			}

			// 1024 means no hit. This pass takes the lowest key below rects.size() whose
			// rectangle holds the tap.
			int key = 1024;
			for (int i = 0; i < rects.size(); i++) {
				RectF rf = rects.get(i);
				if (rf != null) {
					if (rf.contains(event.getX(), event.getY())) {
						key = i;
						break;
					}
				}
			}

			// 多个矩形有包含，取宽度小的那个
			if (keys.size() > 0) {
				// Of all the rectangles holding the tap, the narrowest wins over the in-order pick.
				key = keys.get(0);
				for (Integer k : keys) {
					RectF rf1 = rects.get(k);
					RectF rf2 = rects.get(key);
					if (rf1.width() < rf2.width()) {
						key = k;
					}
				}
				// a later block of a story is kept under key + block * coors.size()
				key = key % coors.size();
			}

			// 没有包涵的，将默认那个key设为0，跳到第一新闻
			if (key == 1024)
				key = 0;

			// key is the picture index handed to Paper. rects is only filled in onDraw, so a tap
			// before the first draw always gives 0.
			Paper paper = new Paper(paper_id, NewspaperName, Thumbnail, Postdate, page, key, priview);
			Intent i=new Intent(act,NewsDetailActivity.class);
			i.putExtra("PAPER_OBJECT", paper);
			i.putExtra("PAPER_LOCAL", isLocal);
			i.putExtra("paper_act", 1);
			act.startActivity(i);
		}

		return super.onTouchEvent(event);
	}

}
