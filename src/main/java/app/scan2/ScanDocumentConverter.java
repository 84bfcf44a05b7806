/*
 * Converts scan-document protobuf messages between a remote form (ScanDocumentMsg) and a local
 * form (ScanDocumentMsgLocal), encodes the local form as a String and back, and tests messages for
 * equality. serializeMsg runs toLocalMsg then encodeLocal, and deserializeMsg reverses this with
 * decodeLocal then toRemoteMsg. The item converters copy only the URLs and info, so local paths
 * stay unset until mergeLocalPaths fills them by URL. The nested comparators chain message, item
 * and info.
 */
package app.scan2;

import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient.ScanDocumentItem;
import com.qq.qcloud.proto.VelneliaClient.ScanDocumentItemInfo;
import com.qq.qcloud.proto.VelneliaClient.ScanDocumentItemLocal;
import com.qq.qcloud.proto.VelneliaClient.ScanDocumentMsg;
import com.qq.qcloud.proto.VelneliaClient.ScanDocumentMsgLocal;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ScanDocumentConverter {

	/**
	 * True only when both messages have equally many items and each pair at the same index matches
	 * in both URLs and every info field.
	 */
	public static boolean isSameDocument(ScanDocumentMsg msg, ScanDocumentMsg comingMsg) {
		return new ScanMsgComparator().compare(msg, comingMsg) == 0;
	}

	public static class ScanItemInfoComparator implements Comparator<ScanDocumentItemInfo> {

		/**
		 * Equal means the same filter_id and all eight corner coordinates; anything else gives 1,
		 * never a negative, so this serves equality tests, not ordering.
		 */
		@Override
		public int compare(ScanDocumentItemInfo lhs, ScanDocumentItemInfo rhs) {
			return (lhs.filter_id.b().equals(rhs.filter_id.b())
					&& lhs.top_letf_x.b() == rhs.top_letf_x.b()
					&& lhs.top_letf_y.b() == rhs.top_letf_y.b()
					&& lhs.top_right_x.b() == rhs.top_right_x.b()
					&& lhs.top_right_y.b() == rhs.top_right_y.b()
					&& lhs.lower_right_x.b() == rhs.lower_right_x.b()
					&& lhs.lower_right_y.b() == rhs.lower_right_y.b()
					&& lhs.lower_letf_x.b() == rhs.lower_letf_x.b() && lhs.lower_letf_y.b() == rhs.lower_letf_y
					.b()) ? 0 : 1;
		}
	}

	public static class ScanItemComparator implements Comparator<ScanDocumentItem> {
		public ScanItemInfoComparator infoComparator = new ScanItemInfoComparator();

		//  判断url及info参数是否一致
		@Override
		public int compare(ScanDocumentItem lhs, ScanDocumentItem rhs) {
			return (lhs.raw_url.b().equals(rhs.raw_url.b())
					&& lhs.scanned_url.b().equals(rhs.scanned_url.b())
					&& infoComparator.compare(lhs.info.get(), rhs.info.get()) == 0) ? 0 : 1;
		}
	}

	public static class ScanMsgComparator implements Comparator<ScanDocumentMsg> {
		public ScanItemComparator itemComparator = new ScanItemComparator();

		@Override
		public int compare(ScanDocumentMsg lhs, ScanDocumentMsg rhs) {
			// Lists of different length are unequal at once; otherwise items are compared by
			// position, so [A, B] against [B, A] gives 1.
			if (lhs.scan_doc_items.i() != rhs.scan_doc_items.i()) {
				return 1;
			} else {
				int count = lhs.scan_doc_items.i();
				for (int i = 0; i < count; ++i) {
					ScanDocumentItem lhsItem = lhs.scan_doc_items.d(i);
					ScanDocumentItem rhsItem = rhs.scan_doc_items.d(i);
					if (itemComparator.compare(lhsItem, rhsItem) != 0) {
						return 1;
					}
				}
				return 0;
			}
		}
	}

	// VelneliaClient.ScanDocumentItem转WeiyunClient.ScanDocumentItemLocal
	public static ScanDocumentItemLocal toLocalItem(ScanDocumentItem rItem) {
		if (rItem == null) {
			return null;
		}
		// raw_local_path and scanned_local_path are not set here; mergeLocalPaths supplies them.
		ScanDocumentItemLocal localItem = new ScanDocumentItemLocal();
		localItem.scanned_url.d(rItem.scanned_url.b());
		localItem.raw_url.d(rItem.raw_url.b());
		localItem.info.set(rItem.info);
		return localItem;
	}

	// VelneliaClient.ScanDocumentItemLocal ---> VelneliaClient.ScanDocumentItem
	public static ScanDocumentItem toRemoteItem(ScanDocumentItemLocal localItem) {
		if (localItem == null) {
			return null;
		}

		ScanDocumentItem rItem = new ScanDocumentItem();
		rItem.scanned_url.d(localItem.scanned_url.b());
		rItem.raw_url.d(localItem.raw_url.b());
		rItem.info.set(localItem.info);
		return rItem;
	}

	/**
	 * VelneliaClient.ScanDocumentMsg ---> VelneliaClient.ScanDocumentMsgLocal
	 */
	public static ScanDocumentMsgLocal toLocalMsg(ScanDocumentMsg msg) {
		if (msg == null) {
			return null;
		}

		ScanDocumentMsgLocal localMsg = new ScanDocumentMsgLocal();

		// Null entries are skipped, so the result may hold fewer items than msg.
		for (ScanDocumentItem rItem : msg.scan_doc_items.e()) {
			ScanDocumentItemLocal localItem = toLocalItem(rItem);
			if (localItem == null) {
				continue;
			}
			localMsg.scan_doc_items.a(localItem);
		}
		return localMsg;
	}

	/**
	 * VelneliaClient.ScanDocumentMsg --> encode(ScanDocumentMsg.ScanDocumentMsgLocal)
	 */
	public static String serializeMsg(ScanDocumentMsg msg) {
		ScanDocumentMsgLocal localMsg = toLocalMsg(msg);
		return encodeLocal(localMsg);
	}

	/**
	 * VelneliaClient.ScanDocumentMsgLocal ---> String
	 */
	public static String encodeLocal(ScanDocumentMsgLocal localMsg) {
		if (localMsg == null) {
			return null;
		}
		String ret = null;
		byte[] body = null;
		body = localMsg.toByteArray();
		try {
			// ISO-8859-1 maps each byte to one char and back, so decodeLocal's getBytes with the
			// same charset returns the identical protobuf bytes, which a multi-byte charset such
			// as UTF-8 could alter.
			ret = new String(body, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}


	/**
	 * VelneliaClient.ScanDocumentMsgLocal ---> VelneliaClient.ScanDocumentMsg
	 */
	public static ScanDocumentMsg toRemoteMsg(ScanDocumentMsgLocal localMsg) {
		if (localMsg == null) {
			return null;
		}

		ScanDocumentMsg remoteMsg = new ScanDocumentMsg();
		for (ScanDocumentItemLocal localItem : localMsg.scan_doc_items.e()) {
			// Unlike toLocalMsg, a null converted item is not filtered out.
			ScanDocumentItem rItem = toRemoteItem(localItem);
			remoteMsg.scan_doc_items.a(rItem);
		}
		return remoteMsg;
	}

	/**
	 * Returns null for an empty or unparsable body, since toRemoteMsg passes a null local message
	 * through.
	 */
	public static ScanDocumentMsg deserializeMsg(String body) {
		ScanDocumentMsgLocal localMsg = decodeLocal(body);
		return toRemoteMsg(localMsg);
	}

	/**
	 * String --> VelneliaClient.ScanDocumentMsgLocal
	 */
	public static ScanDocumentMsgLocal decodeLocal(String body) {
		// Returns null for an empty string, an unsupported charset, or bytes that do not parse as
		// the message.
		if (TextUtils.isEmpty(body)) {
			return null;
		}

		ScanDocumentMsgLocal localMsg = new ScanDocumentMsgLocal();
		byte[] bytes = null;
		try {
			bytes = body.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (bytes == null) {
			return null;
		}
		try {
			return localMsg.mergeFrom(bytes);
		} catch (InvalidProtocolBufferMicroException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 由于格式化过程中不会填充结构中的本地路径，toRemoteMsg出来的localPath字段为空
	 * 因此传入的newRemoteMsg没有本地路径，所以需要给newRemoteMsg加上本地路径
	 *
	 * @param curLocalMsg 当前的ScanDocumentMsgLocal
	 * @param newRemoteMsg 新的ScanDocumentMsg
	 * @return 给newRemoteMsg添加了本地路径的ScanDocumentMsg（ScanDocumentMsgLocal）
	 */
	public static ScanDocumentMsgLocal mergeLocalPaths(ScanDocumentMsgLocal curLocalMsg, ScanDocumentMsg newRemoteMsg) {
		// Raw and scanned URLs share one map, so a URL seen twice keeps the path put last. Neither
		// argument is null-checked.
		Map<String, String> curUrlLocalmap = new HashMap<String, String>(curLocalMsg.scan_doc_items.i());
		for (ScanDocumentItemLocal curLocalItem : curLocalMsg.scan_doc_items.e()) {
			if (!TextUtils.isEmpty(curLocalItem.raw_url.b())) {
				curUrlLocalmap.put(curLocalItem.raw_url.b(), curLocalItem.raw_local_path.b());
			}
			if (!TextUtils.isEmpty(curLocalItem.scanned_url.b())) {
				curUrlLocalmap.put(curLocalItem.scanned_url.b(), curLocalItem.scanned_local_path.b());
			}
		}



		ScanDocumentMsgLocal newLocalMsg = new ScanDocumentMsgLocal();
		for (ScanDocumentItem newRemoteItem : newRemoteMsg.scan_doc_items.e()) {
			ScanDocumentItemLocal newLocalItem = ScanDocumentConverter.toLocalItem(newRemoteItem);
			// E.g. a current item with raw_url u and raw_local_path p gives p to each new item
			// whose raw_url is u; URLs missing from the map leave the path unset.
			if (curUrlLocalmap.containsKey(newRemoteItem.raw_url.b())) {
				newLocalItem.raw_local_path.d(curUrlLocalmap.get(newRemoteItem.raw_url.b()));
			}
			if (curUrlLocalmap.containsKey(newRemoteItem.scanned_url.b())) {
				newLocalItem.scanned_local_path.d(curUrlLocalmap.get(newRemoteItem.scanned_url.b()));
			}

			newLocalMsg.scan_doc_items.a(newLocalItem);
		}
		return newLocalMsg;
	}
}
