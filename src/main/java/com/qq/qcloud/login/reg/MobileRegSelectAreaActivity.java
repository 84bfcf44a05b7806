/*
 * Fills two parallel lists from the countries XML resource, one display name and one dialing code
 * per element. It shows them as rows of the form "name +code". Row i of the list view is entry i
 * of both lists, so a tap returns the name and code at that position as the activity result.
 */
package com.qq.qcloud.login.reg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择手机号所属的国家或地区：列出 countries.xml 里的国家及其电话区号，选中后把
 * country_name 和 country_code 作为结果返回。
 */
public class MobileRegSelectAreaActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	private final List<String> names = new ArrayList<String>();
	private final List<String> codes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityWithoutLock();
		loadCountries();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			items.add(names.get(i) + " +" + codes.get(i));
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setTitleText(R.string.mobile_reg_select_area_title);
	}

	/**
	 * Each element at depth 2 is one country. Its tag name is used as a region code for Locale and
	 * its text as the dialing code, so an element FR with text 33 becomes the row "France +33"
	 * under an English locale.
	 */
	private void loadCountries() {
		XmlResourceParser xml = getResources().getXml(R.xml.countries);
		try {
			int type = xml.getEventType();
			while (type != XmlResourceParser.END_DOCUMENT) {
				if (type == XmlResourceParser.START_TAG && xml.getDepth() == 2) {
					String iso = xml.getName();
					// nextText leaves the parser on the element's end tag, and the next call steps
					// past it.
					codes.add(xml.nextText());
					// The display name is in the device's language, so the same file gives
					// different rows on different phones.
					names.add(new Locale("", iso).getDisplayCountry());
				}
				type = xml.next();
			}
		} catch (Exception e) {
			AppLog.warn("MobileRegSelectAreaActivity", e);
		} finally {
			xml.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("country_name", names.get(position));
		data.putExtra("country_code", codes.get(position));
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
