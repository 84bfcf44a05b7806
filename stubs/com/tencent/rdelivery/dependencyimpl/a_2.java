// Stand-in for one of the remote config SDK's dependency parts the app hands to the client; no SDK work runs here, so it carries nothing.
package com.tencent.rdelivery.dependencyimpl;

public class a_2 {
}
