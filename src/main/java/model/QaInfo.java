/*
 * Parses a JSON answer into the verification type, a list of question answers, and the mail and
 * phone verification items.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QaInfo {
	public int verifyType;
	public List<SafeQuestionAnswer> questions;
	public VerifyCodeItem mailItem;
	public VerifyCodeItem phoneItem;
	
	public static QaInfo parse(String json) {
		QaInfo info = new QaInfo();
		info.questions = new ArrayList<SafeQuestionAnswer>();
		info.mailItem = new VerifyCodeItem();
		info.phoneItem = new VerifyCodeItem();
		try {
			JSONObject obj = new JSONObject(json);
			info.verifyType = obj.getInt("verify_type");
			// An "items" array of [] is valid and leaves questions as an empty list.
			JSONArray arr = obj.getJSONArray("items");
			for (int i = 0; i < arr.length(); ++i) {
				JSONObject item = arr.getJSONObject(i);
				SafeQuestionAnswer question = new SafeQuestionAnswer();
				question.quesId = item.getInt("ques_id");
				question.stepId = item.getInt("step_id");
				question.answer = item.getString("answer");
				info.questions.add(question);
			}
			JSONObject mailObj = obj.getJSONObject("mail_item");
			info.mailItem.verifyId = mailObj.getString("verify_id");
			info.mailItem.verifyCode = mailObj.getString("verify_code");
			JSONObject phoneObj = obj.getJSONObject("phone_item");
			info.phoneItem.verifyId = phoneObj.getString("verify_id");
			info.phoneItem.verifyCode = phoneObj.getString("verify_code");
		} catch (JSONException e) {
			// Every key is required: a missing or wrongly typed field anywhere throws
			// JSONException, and the whole result becomes null, even the parts already read.
			return null;
		}
		return info;
	}
}
