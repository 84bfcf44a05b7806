// Stand-in for the chat app's sign-in SDK: its RSA helper, which the app only holds a reference to.
package oicq.wlogin_sdk.tools;

public class RSACrypt {
}
