// Stand-in for the dynamic widget library's request description for its template server.
package com.tencent.ams.dynamicwidget.http

abstract class HttpRequest<T : HttpResponse> {
    abstract fun getPath(): String

    abstract fun getTag(): String

    abstract fun getMethod(): String

    abstract fun body(): String

    abstract fun parseResponse(data: String?): T?
}
