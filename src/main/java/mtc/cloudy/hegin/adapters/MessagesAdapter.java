/*
 * Adapts a list of string-keyed message maps into list rows for a ListView. For each row, getView
 * picks an image URL and uses it to choose between two row layouts. It then fills in the title,
 * the "love" count and a reformatted date, and hands the image load to AQuery with the shared
 * ImageOptions. The caller owns the list; getCount and getItem read it live, so changes made to it
 * show up on the next refresh.
 */
package mtc.cloudy.hegin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mtc.cloudy.hegin.GlobalData;
import mtc.cloudy.hegin.R;

public class MessagesAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data;
	private Context mContext;
	LayoutInflater inflater ;
	AQuery aq;

	/**
	 * Shared image options built once in the constructor and reused for every row's image load.
	 */
	ImageOptions op;

	public MessagesAdapter(
			ArrayList<HashMap<String, String>> d,
			Context c) {
		data = d;
		mContext = c;
		inflater = LayoutInflater.from(mContext);

		op = new ImageOptions();
		op.anchor = 1.0F;
		// A ratio of 1 asks AQuery to size the image view square, and fileCache keeps downloaded
		// images on disk so rows shown again need not fetch them anew.
		op.ratio = 1;
		op.fileCache = true;

	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int index) {

		return data.get(index);
	}



	@Override
	public long getItemId(int position) {

		// Rows have no stable id of their own, so the list position serves as the id.
		return position;
	}



	@Override
	public View getView(int index, View view, ViewGroup parent) {
		HashMap<String, String> message = data.get(index);

		String img = message.get("attch");
		// Without an attachment, fall back to the YouTube thumbnail
		if ((img==null) || (img.length()<=0)) {
			img = new GlobalData().img(message.get("youtube"));
		}
		View row_view;

		// A non-empty URL, whether from the attachment or the YouTube fallback, selects the layout
		// with an image view; otherwise the text-only row is used.
		if ((img!=null) && (img.length()>0)) {
			row_view = inflater.inflate(R.layout.messages_row_img, parent, false);
		} else {			
			row_view = inflater.inflate(R.layout.messages_row, parent, false);
		}

		// A fresh AQuery is bound to each new row so that the id lookups below resolve within this
		// row's views.
		aq = new AQuery(row_view);

		TextView title = (TextView) row_view.findViewById(R.id.title);
		TextView date = (TextView) row_view.findViewById(R.id.date);
		TextView love = (TextView) row_view.findViewById(R.id.Love);

		title.setText(message.get("title"));
		love.setText(message.get("love"));
		Date mdate = new GlobalData().GetDate(message.get("rdate"));
		// The pattern yields a two-digit day, month and year, then 24-hour hours and minutes, with
		// a trailing space.
		SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yy HH:mm ");
		date.setText(ft.format(mdate));


		aq.id(R.id.image).progress(R.id.progress).image(img,op);



		return row_view;
	}
}
