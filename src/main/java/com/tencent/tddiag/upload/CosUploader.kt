/*
 * Uploads a file to object storage with signed HTTP requests, either as one PUT or as a multipart
 * upload. A multipart upload calls createMultipartUpload to get an uploadId, then uploadPart once
 * per chunk to collect ETags, optionally listMultipartParts to recover the ETags of parts already
 * stored, and finally completeMultipartUpload with the ETags in part order. Each request method
 * fills two TreeMaps keyed by lowercase name: one of signed headers, filled through
 * addSignedHeader, and one of query params, filled through putEncodedParam. It then passes both
 * maps to buildAuthorization, so every signed header must be added before the Authorization header
 * is built. Responses are closed by use, and a non-success status raises IOException with the
 * response body text.
 */
package com.tencent.tddiag.upload

import android.net.Uri
import android.os.SystemClock
import android.util.Xml
import com.tencent.tddiag.protocol.TmpCosSecretInfo
import com.tencent.tddiag.util.CryptoUtil
import com.tencent.tddiag.util.Logger2
import com.tencent.tddiag.util.RequestUtil
import com.tencent.tddiag.util.RetryInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.File
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit

/**
 * COS上传工具，简单上传/分块上传/列出块
 */
object CosUploader {

    /**
     * Log tag shared by every log call in this object.
     */
    private const val TAG = "tddiag.cos"

    /**
     * 简单上传
     */
    @Throws(IOException::class)
    fun simpleUpload(ticket: TmpCosSecretInfo, cosPath: String, src: File) {
        Logger2.info(TAG, "start upload")
        // Monotonic start time, used only for the elapsed-milliseconds log line after a successful
        // upload.
        val uploadTime = SystemClock.elapsedRealtime()
        // Maps a lowercase header name to its URL-encoded value; the TreeMap keeps keys sorted,
        // which fixes their order in both the signed string and q-header-list.
        val headerMap: TreeMap<String, String> = TreeMap()
        val uri = Uri.parse(cosPath)
        // Host and path come from the parsed URL, and a missing one aborts before any network
        // call; only the path, not the full URL, is signed.
        val host = uri.host ?: throw IOException("Invalid url $cosPath")
        val path = uri.path ?: throw IOException("Invalid url $cosPath")
        val builder = Request.Builder().url(cosPath)
        // Host goes only into the signed map because toReq is null, so the request carries the
        // Host taken from the URL, and the two must agree for the signature to match.
        addSignedHeader("Host", host, null, headerMap)
        addSignedHeader("Content-Type", "application/zip", builder, headerMap)
        // The file must stay unchanged until the request finishes, since its length and MD5 are
        // signed here and the body is read from the file again when it is sent.
        addSignedHeader("Content-Length", src.length().toString(), builder, headerMap)
        addSignedHeader(
            "Content-MD5",
            CryptoUtil.toBase64(CryptoUtil.md5OfFile(src)),
            builder,
            headerMap
        )
        // Built after every addSignedHeader call so that headerMap is complete; a header added
        // later would be sent but not signed. Passing null params gives an empty parameter line.
        builder.header("Authorization", buildAuthorization("put", path, null, headerMap, ticket))
        // The security token is sent as a plain header and is not in headerMap, so it is not
        // covered by the signature.
        val token = ticket.securityToken
        if (!token.isNullOrEmpty()) {
            builder.header("x-cos-security-token", token)
        }
        // The media type is null here, so the content type sent is the Content-Type header set
        // above.
        builder.put(RequestBody.create(null, src))
        val resp =
            OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS).addInterceptor(RetryInterceptor(3))
                .build().newCall(builder.build()).execute()
        // use closes the response on both paths; the error body is read inside it so that its text
        // appears in the exception.
        resp.use {
            if (!it.isSuccessful) {
                throw IOException("simple upload error code=${it.code()} rsp=${it.body()?.use { b -> b.string() }}")
            } else {
                Logger2.info(
                    TAG,
                    "upload simple finish cost ${SystemClock.elapsedRealtime() - uploadTime}ms"
                )
            }
        }
    }

    /**
     * 创建分块上传
     *
     * @return uploadId
     */
    @Throws(IOException::class)
    fun createMultipartUpload(ticket: TmpCosSecretInfo, cosPath: String): String {
        Logger2.info(TAG, "create multipart upload")
        val paramMap: TreeMap<String, String> = TreeMap()
        val headerMap: TreeMap<String, String> = TreeMap()
        // The URL carries the bare key uploads, which is signed as uploads with an empty value,
        // giving "uploads=" in the parameter line.
        val url = "$cosPath?uploads"
        putEncodedParam("uploads", "", paramMap)
        val builder = Request.Builder().url(url)
        val uri = Uri.parse(cosPath)
        val host = uri.host ?: throw IOException("Invalid url $cosPath")
        val path = uri.path ?: throw IOException("Invalid url $cosPath")
        addSignedHeader("Host", host, null, headerMap)
        addSignedHeader("Content-Type", "application/zip", builder, headerMap)
        // The POST body is empty, so the signed length is 0.
        addSignedHeader("Content-Length", "0", builder, headerMap)
        builder.header("Authorization", buildAuthorization("post", path, paramMap, headerMap, ticket))
        val token = ticket.securityToken
        if (!token.isNullOrEmpty()) {
            builder.header("x-cos-security-token", token)
        }
        builder.post(RequestBody.create(null, ""))
        val resp = OkHttpClient.Builder().addInterceptor(RetryInterceptor(3)).build().newCall(builder.build()).execute()
        resp.use {
            val rspStr = it.body()?.use { b -> b.string() }
            // A success status with an empty body still fails, because the uploadId has to be
            // parsed from the XML.
            if (!it.isSuccessful || rspStr.isNullOrEmpty()) {
                throw IOException("create multipart error code=${it.code()} rsp=${rspStr}")
            }
            return parseUploadId(rspStr).also { id -> Logger2.info(TAG, "created id=$id") }
        }
    }

    /**
     * 上传1块
     *
     * @return etag
     */
    @Throws(IOException::class)
    fun uploadPart(
        ticket: TmpCosSecretInfo,
        cosPath: String,
        uploadId: String,
        partId: String,
        part: ByteArray
    ): String {
        Logger2.info(TAG, "upload part ${partId} of ${cosPath}")
        val uploadTime = SystemClock.elapsedRealtime()
        val paramMap: TreeMap<String, String> = TreeMap()
        val headerMap: TreeMap<String, String> = TreeMap()
        // The URL gets the raw partId and uploadId, while the signed copies are URL-encoded and
        // their keys lowercased, so partNumber is signed as partnumber.
        val url = "$cosPath?partNumber=$partId&uploadId=$uploadId"
        putEncodedParam("partNumber", partId, paramMap)
        putEncodedParam("uploadId", uploadId, paramMap)
        val builder = Request.Builder().url(url)
        val uri = Uri.parse(cosPath)
        val host = uri.host ?: throw IOException("Invalid url $cosPath")
        val path = uri.path ?: throw IOException("Invalid url $cosPath")
        addSignedHeader("Host", host, null, headerMap)
        addSignedHeader("Content-Type", "application/zip", builder, headerMap)
        addSignedHeader("Content-Length", part.size.toString(), builder, headerMap)
        addSignedHeader(
            "Content-MD5",
            CryptoUtil.toBase64(CryptoUtil.md5OfBytes(part)),
            builder,
            headerMap
        )
        builder.header("Authorization", buildAuthorization("put", path, paramMap, headerMap, ticket))
        val token = ticket.securityToken
        if (!token.isNullOrEmpty()) {
            builder.header("x-cos-security-token", token)
        }
        builder.put(RequestBody.create(null, part))
        val resp =
            OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS).addInterceptor(RetryInterceptor(3))
                .build().newCall(builder.build()).execute()
        resp.use {
            // The ETag header is the value completeMultipartUpload needs for this part later, so a
            // success without it is treated as failure.
            val etag = it.header("ETag")
            if (!it.isSuccessful || etag.isNullOrEmpty()) {
                throw IOException("upload part error code=${it.code()} rsp=${it.body()?.use { b -> b.string() }}")
            }
            Logger2.info(
                TAG,
                "upload part finish ${partId} cost ${SystemClock.elapsedRealtime() - uploadTime}ms"
            )
            return etag
        }
    }


    /**
     * 完成分块上传
     */
    @Throws(IOException::class)
    fun completeMultipartUpload(
        ticket: TmpCosSecretInfo,
        cosPath: String,
        uploadId: String,
        etagList: Array<String?>
    ) {
        Logger2.info(TAG, "complete multipart upload of $cosPath")
        val paramMap: TreeMap<String, String> = TreeMap()
        val headerMap: TreeMap<String, String> = TreeMap()
        val url = "$cosPath?uploadId=$uploadId"
        putEncodedParam("uploadId", uploadId, paramMap)
        val builder = Request.Builder().url(url)
        val uri = Uri.parse(cosPath)
        val host = uri.host ?: throw IOException("Invalid url $cosPath")
        val path = uri.path ?: throw IOException("Invalid url $cosPath")
        addSignedHeader("Host", host, null, headerMap)
        addSignedHeader("Content-Type", "application/xml", builder, headerMap)

        // The body is built first because its length and MD5 must be signed before the
        // Authorization header.
        val postBody = buildCompleteXml(etagList)
        // Content-Length and Content-MD5 both describe postBody, the same string sent as the body
        // below.
        addSignedHeader("Content-Length", postBody.length.toString(), builder, headerMap)
        addSignedHeader(
            "Content-MD5",
            CryptoUtil.toBase64(CryptoUtil.md5OfString(postBody)),
            builder,
            headerMap
        )
        builder.header("Authorization", buildAuthorization("post", path, paramMap, headerMap, ticket))
        val token = ticket.securityToken
        if (!token.isNullOrEmpty()) {
            builder.header("x-cos-security-token", token)
        }
        builder.post(RequestBody.create(null, postBody))
        val resp = OkHttpClient.Builder().addInterceptor(RetryInterceptor(3)).build().newCall(builder.build()).execute()
        resp.use {
            if (!it.isSuccessful) {
                throw IOException("complete multipart error code=${it.code()} rsp=${it.body()?.use { b -> b.string() }}")
            } else {
                Logger2.info(TAG, "upload multipart finish")
            }
        }
    }

    /**
     * 列出分块上传
     */
    @Throws(IOException::class)
    fun listMultipartParts(
        ticket: TmpCosSecretInfo,
        cosPath: String,
        uploadId: String,
        partCount: Int
    ): Array<String?> {
        Logger2.info(TAG, "list multipart upload")
        val paramMap: TreeMap<String, String> = TreeMap()
        val headerMap: TreeMap<String, String> = TreeMap()
        val url = "$cosPath?uploadId=$uploadId"
        putEncodedParam("uploadId", uploadId, paramMap)
        val builder = Request.Builder().url(url)
        val uri = Uri.parse(cosPath)
        val host = uri.host ?: throw IOException("Invalid url $cosPath")
        val path = uri.path ?: throw IOException("Invalid url $cosPath")
        addSignedHeader("Host", host, null, headerMap)
        addSignedHeader("Content-Type", "application/zip", builder, headerMap)
        // A GET with the uploadId param; the XML response lists the parts already stored.
        builder.header("Authorization", buildAuthorization("get", path, paramMap, headerMap, ticket))
        val token = ticket.securityToken
        if (!token.isNullOrEmpty()) {
            builder.header("x-cos-security-token", token)
        }
        builder.get()
        val resp = OkHttpClient.Builder().addInterceptor(RetryInterceptor(3)).build().newCall(builder.build()).execute()
        resp.use {
            val rspStr = it.body()?.use { b -> b.string() }
            if (!it.isSuccessful || rspStr.isNullOrEmpty()) {
                throw IOException("list multipart error code=${it.code()} rsp=${rspStr}")
            } else {
                // partCount sizes the result, and parts missing from the listing stay null.
                return parsePartList(rspStr, partCount)
            }
        }
    }

    /**
     * Sets the raw value on the request when toReq is given, and records the lowercased key with
     * the URL-encoded value in toMap when given; either may be null. Example: Content-Type
     * application/zip is sent as is and signed as content-type=application%2Fzip.
     */
    @Throws(UnsupportedEncodingException::class)
    fun addSignedHeader(
        key: String,
        value: String,
        toReq: Request.Builder?,
        toMap: TreeMap<String, String>?
    ) {
        toReq?.header(key, value)
        toMap?.put(key.lowercase(), URLEncoder.encode(value, "UTF-8"))
    }

    /**
     * Applies the same key lowercasing and value encoding as addSignedHeader, but for query params
     * and without touching the request; the caller writes the URL itself. Example: uploads with an
     * empty value is stored as uploads mapped to an empty string.
     */
    @Throws(UnsupportedEncodingException::class)
    fun putEncodedParam(key: String, value: String, toMap: TreeMap<String, String>) {
        val k = key.lowercase()
        val v = URLEncoder.encode(value, "UTF-8")
        toMap.put(k, v)
    }

    /**
     * Produces CompleteMultipartUpload XML with one Part per array entry, numbered as the index
     * plus one, so etagList[0] becomes part 1 and the array must be in part order. Example:
     * ["a","b"] gives Part 1 with ETag a and Part 2 with ETag b.
     */
    @Throws(IOException::class)
    fun buildCompleteXml(etagList: Array<String?>): String {
        return StringWriter().use {
            val serializer = Xml.newSerializer()
            serializer.setOutput(it)
            serializer.startDocument("utf-8", null)
            serializer.startTag(null, "CompleteMultipartUpload")
            for ((i, etag) in etagList.withIndex()) {
                serializer.startTag(null, "Part").startTag(null, "PartNumber")
                    .text((i + 1).toString()).endTag(null, "PartNumber")
                    .startTag(null, "ETag").text(etag).endTag(null, "ETag").endTag(null, "Part")
            }
            serializer.endTag(null, "CompleteMultipartUpload")
            serializer.endDocument()
            // Flushed before toString so that output buffered by the serializer is in the writer.
            it.flush()
            return@use it.toString()
        }
    }

    /**
     * keyTime is the current server time and the ticket expiry joined by ';', and it is used as
     * both the sign time and the key time. The format string is the method, the path, the sorted
     * params and the sorted headers, each followed by a newline. Its SHA-1 hex goes into
     * "sha1\nkeyTime\nhex\n", which is HMAC-SHA1'd with signKey. Example: for keyTime 100;160 and
     * a PUT of /a.zip with no params, the format string is
     * "put\n/a.zip\n\ncontent-length=5&...&host=h\n".
     */
    @Throws(IOException::class)
    fun buildAuthorization(
        method: String,
        path: String,
        paramMap: TreeMap<String, String>?,
        headerMap: TreeMap<String, String>,
        ticket: TmpCosSecretInfo
    ): String {
        val keyTime =
            "${RequestUtil.SERVER_TIME.now()};${ticket.expiredTime}"
        Logger2.debug(TAG, "keyTIme=$keyTime")
        val formatString = StringBuilder()
        formatString.append(method).append('\n')
        formatString.append(path).append('\n')
        // A null paramMap yields an empty line, which still ends in a newline.
        val sortedParam = paramMap?.map { entry -> "${entry.key}=${entry.value}" }
            ?.joinToString("&")
            .orEmpty()
        formatString.append(sortedParam).append('\n')
        val sortedHeaderMap =
            headerMap.map { entry -> "${entry.key}=${entry.value}" }.joinToString("&")
        formatString.append(sortedHeaderMap).append('\n')
        Logger2.debug(TAG, "formatString=$formatString")

        val formatSha1 = CryptoUtil.toHexString(CryptoUtil.sha1OfString(formatString.toString()))
        Logger2.debug(TAG, "formatSha1=$formatSha1")
        val src = "sha1\n$keyTime\n$formatSha1\n"
        Logger2.debug(TAG, "src=$src")
        // signKey is the hex HMAC-SHA1 computed from keyTime and the secret key; secretKey must
        // not be null, or !! throws NullPointerException.
        val signKey = CryptoUtil.toHexString(CryptoUtil.hmacSha1(keyTime, ticket.secretKey!!))
        val signature = CryptoUtil.toHexString(CryptoUtil.hmacSha1(src, signKey))
        Logger2.debug(TAG, "signature=$signature")
        // The key lists use the same sorted lowercase keys as the format string, joined by ';', so
        // the server can rebuild the same string to check against.
        val paramKeys = paramMap?.keys?.joinToString(";").orEmpty()
        Logger2.debug(TAG, "paramKeys=$paramKeys")
        val headerKeys = headerMap.keys.joinToString(";")
        Logger2.debug(TAG, "headerKeys=$headerKeys")
        return "q-sign-algorithm=sha1&q-ak=${ticket.secretId}&q-sign-time=$keyTime&" +
                "q-key-time=$keyTime&" +
                "q-header-list=$headerKeys&q-url-param-list=$paramKeys&" +
                "q-signature=$signature"
    }

    /**
     * Scans for the first UploadId element and returns its text. Parser errors, a missing element
     * and empty text all end in one IOException that carries the raw XML.
     */
    @Throws(IOException::class)
    fun parseUploadId(xml: String): String {
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            var type = parser.eventType
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && parser.name == "UploadId") {
                    // Only a text event directly after the start tag counts; any other event ends
                    // the scan.
                    if (parser.next() == XmlPullParser.TEXT) {
                        return parser.text?.takeIf { it.isNotEmpty() }
                            ?: break
                    }
                    break
                }
                type = parser.next()
            }
        } catch (e: XmlPullParserException) {

        } catch (e: IOException) {

        }
        throw IOException("parse uploadId error $xml")
    }

    /**
     * Returns an array indexed by part number minus one. Example: partCount 3 and a listing with
     * parts 1 and 3 gives [etag1, null, etag3]. A Part whose number is outside 1..partCount, or
     * whose ETag is empty, raises IOException. When a number appears twice, the later ETag wins.
     */
    @Throws(IOException::class)
    fun parsePartList(xml: String, partCount: Int): Array<String?> {
        val partRspSet = arrayOfNulls<String>(partCount)
        for (i in 0 until partCount) {
            partRspSet[i] = null
        }
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            var type = parser.eventType
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && parser.name == "Part") {
                    val pair = parsePartEntry(parser)
                    val id = pair.first
                    val etag = pair.second
                    if ((id >= 1 && id <= partCount) && etag.isNotEmpty()) {
                        partRspSet[id - 1] = etag
                    } else {
                        throw IOException("parse upload list error")
                    }
                }
                type = parser.next()
            }
        } catch (e: XmlPullParserException) {
            // An IOException thrown while reading is not caught here and passes to the caller
            // unchanged.
            throw IOException("parse upload list error")
        }
        return partRspSet
    }

    /**
     * Reads from just after a Part start tag up to its end tag and leaves the parser there, so the
     * caller's next() moves past the entry. Parse errors and non-numeric numbers are swallowed and
     * leave id 0 or an empty etag, which parsePartList then rejects. Example: an entry with no
     * PartNumber returns (0, etag), and the caller throws.
     */
    fun parsePartEntry(parser: XmlPullParser): Pair<Int, String> {
        var id = 0
        var etag = ""
        try {
            var type = parser.next()
            while (type != XmlPullParser.END_DOCUMENT &&
                !(type == XmlPullParser.END_TAG && parser.name == "Part")
            ) {
                if (type == XmlPullParser.START_TAG && parser.name == "PartNumber") {
                    if (parser.next() == XmlPullParser.TEXT) {
                        // The PartNumber text must be an integer; otherwise NumberFormatException
                        // ends this entry with whatever was read so far.
                        id = parser.text.toInt()
                    }
                } else if (type == XmlPullParser.START_TAG && parser.name == "ETag") {
                    if (parser.next() == XmlPullParser.TEXT) {
                        etag = parser.text
                    }
                }
                type = parser.next()
            }
        } catch (e: XmlPullParserException) {

        } catch (e: IOException) {

        } catch (e: NumberFormatException) {

        }
        return Pair(id, etag)
    }

    /**
     * Formatter shared by buildZipFileName. The pattern gives an 8-digit date, an underscore, then
     * hours, minutes, seconds and milliseconds. Locale.ENGLISH keeps the output independent of the
     * device locale.
     */
    @JvmField
    val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ENGLISH)

    /**
     * Builds TDOSLog_ followed by the timestamp, the first five guid characters and a random
     * number in 0..99999. Example: guid "abcdefgh" gives ..._abcde_42.zip. A guid of five
     * characters or fewer is used whole, and a null guid becomes "null".
     */
    fun buildZipFileName(guid: String?): String {
        val now = Calendar.getInstance().time
        val timeStr = dateFormat.format(now)
        val guid5 = if (guid != null && guid.length > 5) {
            guid.substring(0, 5)
        } else {
            guid ?: "null"
        }
        val random = (Math.random() * 100000).toInt()
        return "TDOSLog_${timeStr}_${guid5}_$random.zip"
    }
}
