/*
 * Builds a PDF file from a list of image files, one image per page, and returns the output path or
 * null. buildPdfFromScans gathers the enhanced image paths of scan results and passes them to
 * buildPdf. buildPdf opens an iText Document bound to a buffered file stream. For each image it
 * calls addImageToDocument, then document.a(), then centerImage, and adds the image. The document,
 * writer and stream are closed in the finally block whether or not building succeeded.
 */
package app.scan2;

import android.text.TextUtils;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import app.thread.IoUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfUtil {

	private static final String TAG = "PdfUtil";

	/**
	 * 将图片根据imagesPath制作成filePath所指定路径的PDF文档
	 *
	 * @param imagesPath
	 *            用来制作为PDF文档的图片的路径列表
	 * @param filePath
	 *            制作成的PDF文档路径
	 * @return 成功返回保存PDF的路径，失败返回null
	 */
	public static String buildPdf(List<String> imagesPath, String filePath) {
		// Null or empty inputs return null before any file is opened.
		if (CollectionUtils.isEmpty(imagesPath) || TextUtils.isEmpty(filePath)) {
			return null;
		}

		Image image = null;
		Document document = new Document();
		BufferedOutputStream bufOutStream = null;
		PdfWriter writer = null;
		File pdfFile = new File(filePath);
		try {
			bufOutStream = new BufferedOutputStream(new FileOutputStream(pdfFile), 8192);
			writer = PdfWriter.getInstance(document, bufOutStream);
			document.open();
			for (String imagePath : imagesPath) {
				// An image that cannot be read ends the whole build with null, even if earlier
				// pages were already added.
				image = Image.getInstance(imagePath);
				addImageToDocument(document, image);
				document.a();
				centerImage(document, image);
				if (image != null) {
					try {
						document.add(image);
					} catch (DocumentException e) {
						LogUtils.logError(TAG, e.toString());
						return null;
					}
				}
			}
		} catch (FileNotFoundException e) {
			LogUtils.logError(TAG, e.toString());
			return null;
		} catch (BadElementException e) {
			LogUtils.logError(TAG, e.getMessage());
			return null;
		} catch (IOException e) {
			LogUtils.logError(TAG, e.getMessage());
			return null;
		} catch (DocumentException e) {
			LogUtils.logError(TAG, e.getMessage());
			return null;
		} finally {
			// A RuntimeException while closing is only logged, so the stream is still closed and
			// filePath can still be returned.
			try {
				document.close();
				if (writer != null) {
					writer.close();
				}
			} catch (RuntimeException e) {
				LogUtils.logError(TAG, e.toString());
			}
			IoUtil.closeQuietly(bufOutStream);
		}
		return filePath;
	}

	/**
	 * 将扫描结果数组制作为PDF文档
	 *
	 * @param scanResults
	 *            用来制作为PDF文档的扫描结果列表
	 * @param filePath
	 *            制作成的PDF文档路径
	 * @return 成功返回保存PDF的路径，失败返回null
	 */
	public static String buildPdfFromScans(List<ScanResult> scanResults, String filePath) {
		if (CollectionUtils.isEmpty(scanResults) || TextUtils.isEmpty(filePath)) {
			return null;
		}

		// Scans with an empty enhanced path are skipped; if all are skipped the list is empty and
		// buildPdf returns null.
		List<String> imgPaths = new ArrayList<String>();
		for (ScanResult scanResult : scanResults) {
			String path = scanResult.getEnhancedLocalPath();
			if (!TextUtils.isEmpty(path)) {
				imgPaths.add(path);
			}
		}

		return buildPdf(imgPaths, filePath);
	}

	public static void centerImage(Document doc, Image image) {
		Rectangle docSize = doc.r();
		float x = docSize.M() - image.A0();
		float y = docSize.D() - image.z0();
		// The offset on each axis is half the difference between the two sizes, clamped at zero;
		// e.g. a difference of 195 gives 97.5, a negative difference gives 0.
		x = x / 2;
		y = y / 2;
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		image.c1(x, y);
	}

	public static void addImageToDocument(Document document, Image image) {
		Rectangle a4Size = PageSize.k;
		// In buildPdf this runs before document.a() for every image, so each image sets the page
		// size itself.
		image.a1(a4Size.M(), a4Size.D());
		image.f1(9);
		document.setPageSize(a4Size);
	}
}
