// Stands in for the project's news server: its data set (cities, types, newspapers, issues, pages, articles, apps).
package newsserver;

import java.util.ArrayList;
import java.util.List;

final class NewsData {
	static final String VERSION = "1.1";
	static final int PAGE_WIDTH = 350, PAGE_HEIGHT = 550;
	static final String[] CITIES = { "全国", "广东", "北京", "上海" };
	static final String[] TYPES = { "时政", "财经", "体育", "娱乐" };
	/** name, url; the logo is logo-<k>.png, k 1-based. */
	static final String[][] APPS = { { "天气早知道", "http://apps.newsportal.example/weather" },
			{ "随手记账本", "http://apps.newsportal.example/notebook" },
			{ "城市公交通", "http://apps.newsportal.example/bus" }, { "今日菜谱", "http://apps.newsportal.example/recipe" },
			{ "口袋词典", "http://apps.newsportal.example/dictionary" }, { "健步计数", "http://apps.newsportal.example/steps" },
			{ "影讯速递", "http://apps.newsportal.example/movies" }, { "火车时刻", "http://apps.newsportal.example/trains" },
			{ "便民缴费", "http://apps.newsportal.example/bills" }, { "图书借阅", "http://apps.newsportal.example/library" } };
	/** paperOfficeID, cityID, name, issue dates (the first issue's id is paperOfficeID*10+1, and so on). */
	private static final String[][] PAPERS = { { "101", "1", "岭南晨报", "2024-05-27,2024-05-29,2024-06-03" },
			{ "102", "1", "珠江晚报", "2024-05-30,2024-06-02" },
			{ "103", "1", "南粤商报", "2024-06-01,2024-06-04,2024-06-06" },
			{ "201", "2", "燕京日报", "2024-05-28,2024-06-05" },
			{ "202", "2", "京城晚报", "2024-06-01,2024-06-03,2024-06-05" },
			{ "301", "3", "浦江日报", "2024-05-31,2024-06-04" } };
	/** type (1-based), the word the text holds, title, a sentence that follows the city's name. */
	private static final String[][] TOPICS = {
			{ "1", "乡村振兴", "乡村振兴项目集中签约", "今日举行乡村振兴项目集中签约仪式，二十余个项目落地。项目涵盖特色农业和乡村旅游。" },
			{ "2", "外贸", "外贸进出口稳中有升", "海关发布数据，前五个月外贸进出口总值同比增长。机电产品出口占比继续提高。" },
			{ "3", "马拉松", "城市马拉松鸣枪开跑", "城市马拉松今晨鸣枪开跑，三万名跑者参赛。沿途市民自发为选手加油。" },
			{ "4", "音乐节", "草地音乐节周末开唱", "草地音乐节将于周末开唱，十余支乐队轮番登场。主办方提醒观众绿色出行。" },
			{ "1", "政务服务", "政务服务实现一网通办", "政务服务大厅推出一网通办，群众办事最多跑一次。新系统上线首周办件量明显增加。" },
			{ "2", "新能源汽车", "新能源汽车销量再创新高", "上月新能源汽车销量再创新高，充电桩建设同步提速。多家车企推出新款车型。" },
			{ "3", "足球", "足球联赛主场迎来开门红", "本地球队在足球联赛主场以二比零取胜。主教练赛后表示球队还有进步空间。" },
			{ "4", "话剧", "原创话剧首演获好评", "一部原创话剧昨晚首演，讲述老街坊的温情故事。不少观众看完后久久不愿离场。" },
			{ "1", "垃圾分类", "垃圾分类新规下月施行", "垃圾分类新规将于下月施行，小区将增设分类投放点。志愿者上门讲解投放要求。" },
			{ "2", "小微企业", "小微企业获贷款支持", "多家银行加大对小微企业的贷款支持，审批时间缩短一半。企业负责人表示资金压力明显缓解。" },
			{ "3", "乒乓球", "全民乒乓球赛落幕", "全民乒乓球赛昨日落幕，四百多名业余选手同场竞技。年龄最大的选手已经七十岁。" },
			{ "4", "电影", "国产电影暑期档定档", "多部国产电影宣布暑期档定档，题材涵盖科幻和喜剧。影院将推出学生优惠场次。" } };

	static final class Paper {
		int officeID, cityID;
		String name;
		List<Issue> issues = new ArrayList<Issue>();

		Issue latest() {
			return issues.get(issues.size() - 1);
		}
	}

	static final class Issue {
		String id, date;
		Paper paper;
		List<List<Article>> pages = new ArrayList<List<Article>>();
	}

	static final class Article {
		String title, text;
		int type, page, position;// page 1-based, position 0-based
		Issue issue;
	}

	static final List<Paper> papers = new ArrayList<Paper>();
	static final List<Issue> issues = new ArrayList<Issue>();
	static final List<Article> articles = new ArrayList<Article>();

	static {
		int n = 0;
		for (String[] p : PAPERS) {
			Paper paper = new Paper();
			paper.officeID = Integer.parseInt(p[0]);
			paper.cityID = Integer.parseInt(p[1]);
			paper.name = p[2];
			papers.add(paper);
			String[] dates = p[3].split(",");
			for (int i = 0; i < dates.length; i++) {
				Issue issue = new Issue();
				issue.id = String.valueOf(paper.officeID * 10 + i + 1);
				issue.date = dates[i];
				issue.paper = paper;
				paper.issues.add(issue);
				issues.add(issue);
				int pageCount = 2 + issues.size() % 2;
				for (int pg = 1; pg <= pageCount; pg++) {
					List<Article> page = new ArrayList<Article>();
					for (int k = 0; k < 2 + (issues.size() + pg) % 2; k++) {
						String[] t = TOPICS[n++ % TOPICS.length];
						Article a = new Article();
						a.type = Integer.parseInt(t[0]);
						a.title = CITIES[paper.cityID] + t[2];
						a.text = CITIES[paper.cityID] + t[3] + "（" + paper.name + "记者 "
								+ issue.date + " 报道）";
						a.page = pg;
						a.position = k;
						a.issue = issue;
						page.add(a);
						articles.add(a);
					}
					issue.pages.add(page);
				}
			}
		}
	}

	static Issue issue(String id) {
		for (Issue i : issues)
			if (i.id.equals(id))
				return i;
		return null;
	}

	/** The papers of a city; city 0 has them all. */
	static List<Paper> papersOf(int cityID) {
		List<Paper> list = new ArrayList<Paper>();
		for (Paper p : papers)
			if (cityID == 0 || p.cityID == cityID)
				list.add(p);
		return list;
	}

	/** The area of an article on its page image: a band of the page, "x1,y1,x2,y2". */
	static String area(Article a) {
		int count = a.issue.pages.get(a.page - 1).size(), h = (PAGE_HEIGHT - 20) / count;
		return "10," + (10 + a.position * h) + ",340," + (10 + (a.position + 1) * h - 5);
	}
}
