// Stand-in for the carrier SDK's client info sent to its cloud: who the app and device are.
package talvarix.internal;

public class CloudConfig extends ProtoMessage {
    public String sharkId;
    public String mode;
    public String subMode;
    public int platform;
    public String sdkVersion;
    public String appKey;
    public int sdkBuild;
    public String channel;
    public int networkType;
    public boolean enabled;
    public String token;
    public String userId;
    public String extraInfo;
    public int protocol;
    public int clientType;
    public boolean debuggable;
    public String packageName;
    public String deviceModel;
    public int osVersion;
    public String deviceId;
    public int flags;
    public int tier;
    public String packageHash;
    public int reserved1;
    public int reserved2;
    public int adType;

    // The client info fields under the names the guid sync compares them by.
    public String a;
    public String b;
    public String L;
    public String c;
    public String d;
    public String e;
    public String g;
    public String i;
    public String m;
    public String n;
    public String p;
    public String s;
    public String V;
    public String t;
    public String v;
    public String z;
    public String A;
    public String B;
    public String P;
    public String R;
    public String E;
    public String S;
    public String T;
    public String U;
    public String W;
    public String X;
    public String Y;
    public String Z;
    public String F;
    public String ab;
    public String G;
    public String C;
    public String D;
    public String ac;
    public String ae;
    public String af;
    public String ag;
    public String ai;
    public String aj;
    public String ak;
    public String al;
    public String am;
    public String an;
    public String ao;
    public String ap;
    public String aq;
    public int f;
    public int h;
    public int j;
    public int k;
    public int o;
    public int q;
    public int r;
    public int u;
    public int Q;
    public int H;
    public int I;
    public int ad;
    public boolean l;
    public boolean J;
    public long w;
    public long x;
    public long y;
    public long aa;

    @Override
    public void writeTo(ByteWriter writer) {
        if (this.sharkId != null) {
            writer.writeString(this.sharkId, 0);
        }
        if (this.mode != null) {
            writer.writeString(this.mode, 1);
        }
        if (this.subMode != null) {
            writer.writeString(this.subMode, 2);
        }
        writer.writeInt(this.platform, 3);
        if (this.sdkVersion != null) {
            writer.writeString(this.sdkVersion, 4);
        }
        if (this.appKey != null) {
            writer.writeString(this.appKey, 5);
        }
        writer.writeInt(this.sdkBuild, 6);
        if (this.channel != null) {
            writer.writeString(this.channel, 7);
        }
        writer.writeInt(this.networkType, 8);
        writer.writeInt(this.enabled ? 1 : 0, 9);
        if (this.token != null) {
            writer.writeString(this.token, 10);
        }
        if (this.userId != null) {
            writer.writeString(this.userId, 11);
        }
        if (this.extraInfo != null) {
            writer.writeString(this.extraInfo, 12);
        }
        writer.writeInt(this.protocol, 13);
        writer.writeInt(this.clientType, 14);
        writer.writeInt(this.debuggable ? 1 : 0, 15);
        if (this.packageName != null) {
            writer.writeString(this.packageName, 16);
        }
        if (this.deviceModel != null) {
            writer.writeString(this.deviceModel, 17);
        }
        writer.writeInt(this.osVersion, 18);
        if (this.deviceId != null) {
            writer.writeString(this.deviceId, 19);
        }
        writer.writeInt(this.flags, 20);
        writer.writeInt(this.tier, 21);
        if (this.packageHash != null) {
            writer.writeString(this.packageHash, 22);
        }
        writer.writeInt(this.reserved1, 23);
        writer.writeInt(this.reserved2, 24);
        writer.writeInt(this.adType, 25);
        if (this.a != null) {
            writer.writeString(this.a, 26);
        }
        if (this.b != null) {
            writer.writeString(this.b, 27);
        }
        if (this.L != null) {
            writer.writeString(this.L, 28);
        }
        if (this.c != null) {
            writer.writeString(this.c, 29);
        }
        if (this.d != null) {
            writer.writeString(this.d, 30);
        }
        if (this.e != null) {
            writer.writeString(this.e, 31);
        }
        if (this.g != null) {
            writer.writeString(this.g, 32);
        }
        if (this.i != null) {
            writer.writeString(this.i, 33);
        }
        if (this.m != null) {
            writer.writeString(this.m, 34);
        }
        if (this.n != null) {
            writer.writeString(this.n, 35);
        }
        if (this.p != null) {
            writer.writeString(this.p, 36);
        }
        if (this.s != null) {
            writer.writeString(this.s, 37);
        }
        if (this.V != null) {
            writer.writeString(this.V, 38);
        }
        if (this.t != null) {
            writer.writeString(this.t, 39);
        }
        if (this.v != null) {
            writer.writeString(this.v, 40);
        }
        if (this.z != null) {
            writer.writeString(this.z, 41);
        }
        if (this.A != null) {
            writer.writeString(this.A, 42);
        }
        if (this.B != null) {
            writer.writeString(this.B, 43);
        }
        if (this.P != null) {
            writer.writeString(this.P, 44);
        }
        if (this.R != null) {
            writer.writeString(this.R, 45);
        }
        if (this.E != null) {
            writer.writeString(this.E, 46);
        }
        if (this.S != null) {
            writer.writeString(this.S, 47);
        }
        if (this.T != null) {
            writer.writeString(this.T, 48);
        }
        if (this.U != null) {
            writer.writeString(this.U, 49);
        }
        if (this.W != null) {
            writer.writeString(this.W, 50);
        }
        if (this.X != null) {
            writer.writeString(this.X, 51);
        }
        if (this.Y != null) {
            writer.writeString(this.Y, 52);
        }
        if (this.Z != null) {
            writer.writeString(this.Z, 53);
        }
        if (this.F != null) {
            writer.writeString(this.F, 54);
        }
        if (this.ab != null) {
            writer.writeString(this.ab, 55);
        }
        if (this.G != null) {
            writer.writeString(this.G, 56);
        }
        if (this.C != null) {
            writer.writeString(this.C, 57);
        }
        if (this.D != null) {
            writer.writeString(this.D, 58);
        }
        if (this.ac != null) {
            writer.writeString(this.ac, 59);
        }
        if (this.ae != null) {
            writer.writeString(this.ae, 60);
        }
        if (this.af != null) {
            writer.writeString(this.af, 61);
        }
        if (this.ag != null) {
            writer.writeString(this.ag, 62);
        }
        if (this.ai != null) {
            writer.writeString(this.ai, 63);
        }
        if (this.aj != null) {
            writer.writeString(this.aj, 64);
        }
        if (this.ak != null) {
            writer.writeString(this.ak, 65);
        }
        if (this.al != null) {
            writer.writeString(this.al, 66);
        }
        if (this.am != null) {
            writer.writeString(this.am, 67);
        }
        if (this.an != null) {
            writer.writeString(this.an, 68);
        }
        if (this.ao != null) {
            writer.writeString(this.ao, 69);
        }
        if (this.ap != null) {
            writer.writeString(this.ap, 70);
        }
        if (this.aq != null) {
            writer.writeString(this.aq, 71);
        }
        writer.writeInt(this.f, 72);
        writer.writeInt(this.h, 73);
        writer.writeInt(this.j, 74);
        writer.writeInt(this.k, 75);
        writer.writeInt(this.o, 76);
        writer.writeInt(this.q, 77);
        writer.writeInt(this.r, 78);
        writer.writeInt(this.u, 79);
        writer.writeInt(this.Q, 80);
        writer.writeInt(this.H, 81);
        writer.writeInt(this.I, 82);
        writer.writeInt(this.ad, 83);
        writer.writeInt(this.l ? 1 : 0, 84);
        writer.writeInt(this.J ? 1 : 0, 85);
        writer.writeLong(this.w, 86);
        writer.writeLong(this.x, 87);
        writer.writeLong(this.y, 88);
        writer.writeLong(this.aa, 89);
    }

    @Override
    public void readFrom(ByteReader reader) {
        this.sharkId = reader.readString(0, false);
        this.mode = reader.readString(1, false);
        this.subMode = reader.readString(2, false);
        this.platform = reader.readInt(this.platform, 3, false);
        this.sdkVersion = reader.readString(4, false);
        this.appKey = reader.readString(5, false);
        this.sdkBuild = reader.readInt(this.sdkBuild, 6, false);
        this.channel = reader.readString(7, false);
        this.networkType = reader.readInt(this.networkType, 8, false);
        this.enabled = reader.readInt(this.enabled ? 1 : 0, 9, false) != 0;
        this.token = reader.readString(10, false);
        this.userId = reader.readString(11, false);
        this.extraInfo = reader.readString(12, false);
        this.protocol = reader.readInt(this.protocol, 13, false);
        this.clientType = reader.readInt(this.clientType, 14, false);
        this.debuggable = reader.readInt(this.debuggable ? 1 : 0, 15, false) != 0;
        this.packageName = reader.readString(16, false);
        this.deviceModel = reader.readString(17, false);
        this.osVersion = reader.readInt(this.osVersion, 18, false);
        this.deviceId = reader.readString(19, false);
        this.flags = reader.readInt(this.flags, 20, false);
        this.tier = reader.readInt(this.tier, 21, false);
        this.packageHash = reader.readString(22, false);
        this.reserved1 = reader.readInt(this.reserved1, 23, false);
        this.reserved2 = reader.readInt(this.reserved2, 24, false);
        this.adType = reader.readInt(this.adType, 25, false);
        this.a = reader.readString(26, false);
        this.b = reader.readString(27, false);
        this.L = reader.readString(28, false);
        this.c = reader.readString(29, false);
        this.d = reader.readString(30, false);
        this.e = reader.readString(31, false);
        this.g = reader.readString(32, false);
        this.i = reader.readString(33, false);
        this.m = reader.readString(34, false);
        this.n = reader.readString(35, false);
        this.p = reader.readString(36, false);
        this.s = reader.readString(37, false);
        this.V = reader.readString(38, false);
        this.t = reader.readString(39, false);
        this.v = reader.readString(40, false);
        this.z = reader.readString(41, false);
        this.A = reader.readString(42, false);
        this.B = reader.readString(43, false);
        this.P = reader.readString(44, false);
        this.R = reader.readString(45, false);
        this.E = reader.readString(46, false);
        this.S = reader.readString(47, false);
        this.T = reader.readString(48, false);
        this.U = reader.readString(49, false);
        this.W = reader.readString(50, false);
        this.X = reader.readString(51, false);
        this.Y = reader.readString(52, false);
        this.Z = reader.readString(53, false);
        this.F = reader.readString(54, false);
        this.ab = reader.readString(55, false);
        this.G = reader.readString(56, false);
        this.C = reader.readString(57, false);
        this.D = reader.readString(58, false);
        this.ac = reader.readString(59, false);
        this.ae = reader.readString(60, false);
        this.af = reader.readString(61, false);
        this.ag = reader.readString(62, false);
        this.ai = reader.readString(63, false);
        this.aj = reader.readString(64, false);
        this.ak = reader.readString(65, false);
        this.al = reader.readString(66, false);
        this.am = reader.readString(67, false);
        this.an = reader.readString(68, false);
        this.ao = reader.readString(69, false);
        this.ap = reader.readString(70, false);
        this.aq = reader.readString(71, false);
        this.f = reader.readInt(this.f, 72, false);
        this.h = reader.readInt(this.h, 73, false);
        this.j = reader.readInt(this.j, 74, false);
        this.k = reader.readInt(this.k, 75, false);
        this.o = reader.readInt(this.o, 76, false);
        this.q = reader.readInt(this.q, 77, false);
        this.r = reader.readInt(this.r, 78, false);
        this.u = reader.readInt(this.u, 79, false);
        this.Q = reader.readInt(this.Q, 80, false);
        this.H = reader.readInt(this.H, 81, false);
        this.I = reader.readInt(this.I, 82, false);
        this.ad = reader.readInt(this.ad, 83, false);
        this.l = reader.readInt(this.l ? 1 : 0, 84, false) != 0;
        this.J = reader.readInt(this.J ? 1 : 0, 85, false) != 0;
        this.w = reader.readLong(this.w, 86, false);
        this.x = reader.readLong(this.x, 87, false);
        this.y = reader.readLong(this.y, 88, false);
        this.aa = reader.readLong(this.aa, 89, false);
    }
}
