// Stand-in for the WT login engine (the QQ sign-in transport is not bundled): who hears a sign-in end.
package login;

public interface AuthListener {
    void onAuthEnd(AuthRequest request, AuthResult result);
}
