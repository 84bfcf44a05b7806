/*
 * Maps a request-argument object to an injector class by name, instantiates it reflectively,
 * caches it and sends the argument through it. sendCmdAnno and sendCmdAnnoAsyn build the class
 * name from the argument's runtime class plus "$$CmdInjector" and fetch the instance through
 * getTTLEntry. They then call sendCmd, with no callback for a blocking result or with the given
 * callback. getTTLEntry keeps up to 100 injectors in an LRU cache, refreshes an entry's expiry on
 * every hit and periodically sweeps out expired entries.
 */
package com.qq.qcloud.proto.cmd;

import androidx.collection.LruCache;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;

import cmd.ProtoCallback;

import app.note2.Converter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnnoCmdChannel {
	/**
	 * 3 * 60 * 1000 = 180000 ms. It is used both as each entry's lifetime and as the gap between
	 * expiry sweeps.
	 */
	private static final long TTL = 3  * 60 * 1000;

    /**
     * These codes are positive, so they cannot collide with the negative FtnErrorCode values.
     */
    public static final int ERR_CODE_ANNO_CLASSNOTFOUND = 100001;
    public static final int ERR_CODE_ANNO_INSTANTIATION = 100002;
    public static final int ERR_CODE_ANNO_ILLEGALACCESS= 100003;
    public static final int ERR_CODE_ANNO_REFLECT_NULL= 100004 ;
    public static final int ERR_CODE_ANNO_ARG_NULL= 100005;
    public static final int ERR_CODE_ANNO_MSGBODY_NULL=100006;
    public static final int ERR_CODE_ANNO_CAN_NOT_FIND_ARG_FIELD= 100007;

	/**
	 * Starts at class-load time, so any getTTLEntry call made at least one millisecond after
	 * loading runs a sweep.
	 */
	private static long TTL_CHECK_TIME = System.currentTimeMillis();
	/**
	 * androidx LruCache counts each entry as size 1 unless sizeOf is overridden, so 100 means at
	 * most 100 injectors before the least recently used one is evicted.
	 */
	static LruCache<String, TTLEntry<CmdInjector>> sCmdInjectorLruCache = new LruCache<String, TTLEntry<CmdInjector>>(100);
	private static final String SUFFIX = "$$CmdInjector";
	private static final String TAG = "AnnoCmdChannel";

	public static TTLEntry<CmdInjector> getTTLEntry(String name) throws ProtoException {
		TTLEntry<CmdInjector> injectorTTLEntry = null;
		try {
			injectorTTLEntry = sCmdInjectorLruCache.get(name);
			if (injectorTTLEntry == null) {
				// newInstance needs an accessible no-arg constructor. A loaded class that does not
				// implement CmdInjector fails at the cast below with ClassCastException, which the
				// catches here do not convert to ProtoException.
				Class injectorClazz = Class.forName(name);
				Object injectorHolder = injectorClazz.newInstance();
				injectorTTLEntry = new TTLEntry<>((CmdInjector) injectorHolder, System.currentTimeMillis() + TTL);
				sCmdInjectorLruCache.put(name, injectorTTLEntry);
			} else {
				// 刷新TTL
				injectorTTLEntry.ttl = System.currentTimeMillis() + TTL;
			}
		} catch (ClassNotFoundException e) {
			throw new ProtoException(ERR_CODE_ANNO_CLASSNOTFOUND,null,"AnnoException :cause by ClassNotFoundException",e);
		} catch (InstantiationException e) {
			throw new ProtoException(ERR_CODE_ANNO_INSTANTIATION,null,"AnnoException :cause by InstantiationException",e);
		} catch (IllegalAccessException e) {
			throw new ProtoException(ERR_CODE_ANNO_ILLEGALACCESS,null,"AnnoException :cause by IllegalAccessException",e);
		} finally {

			// The sweep runs in finally, so it also happens when the lookup threw. Keys are
			// collected from snapshot(), a copy of the cache, and removed afterwards, so the cache
			// is not changed while the map is being iterated.
			long now = System.currentTimeMillis();
			if (now > TTL_CHECK_TIME) {
				// 发起TTL检查
				LinkedHashMap<String, TTLEntry<CmdInjector>> map = (LinkedHashMap<String, TTLEntry<CmdInjector>>) sCmdInjectorLruCache.snapshot();
				List<String> expiredkeys = new ArrayList<>();
				for (Map.Entry<String, TTLEntry<CmdInjector>> current : map.entrySet()) {
					if (current.getValue().isExpired()) {
						expiredkeys.add(current.getKey());
					}
				}
				for (String key : expiredkeys) {
					sCmdInjectorLruCache.remove(key);
				}
				// A sweep at t=1000 ms sets this to 181000, so the next sweep only runs on a call
				// after t=181000 ms.
				TTL_CHECK_TIME = System.currentTimeMillis() + TTL;
			}
		}
		return  injectorTTLEntry;
	}
	
	/**
	 * 根据class来实例化相应的处理类
	 */
	public static Object sendCmdAnno(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		// Blocking form with no converter, so the injector's sendCmd result is returned
		// unconverted.
		return sendCmdAnno(arg,null);
	}

	public static <T extends QQDiskReqArg.Req_Arg_Base, S> void sendCmdAnnoAsyn(T arg, ProtoCallback<S> cb) throws ProtoException{
		// A null argument is silently ignored here, whereas sendCmdAnno throws
		// ERR_CODE_ANNO_ARG_NULL for it.
		if (arg == null) {
			return;
		}
		// For a nested argument class the runtime name contains '$': for example, QQDiskReqArg$Foo
		// becomes QQDiskReqArg$Foo$$CmdInjector.
		String clsName = arg.getClass().getName() + SUFFIX;
		TTLEntry<CmdInjector> ttlEntry = getTTLEntry(clsName);
		CmdInjector injectorHolder = ttlEntry.mData;
		if (injectorHolder != null) {
			// No ext head is supplied, and arg becomes args[0], the only element the injector
			// sees.
			injectorHolder.sendCmd(cb,null, arg);
		}
	}
	
	public static <T,S> T sendCmdAnno(QQDiskReqArg.Req_Arg_Base arg, Converter<T,S> converter) throws ProtoException {
        if (arg == null) {
            throw new ProtoException(ERR_CODE_ANNO_ARG_NULL, null, "Arg can't be null");
        }
		String clsName = arg.getClass().getName() + SUFFIX;
		TTLEntry<CmdInjector> ttlEntry = getTTLEntry(clsName);
		CmdInjector injectorHolder = ttlEntry.mData;
		if (injectorHolder != null) {
			// A null callback selects the injectors' sendSync path, so this call blocks for the
			// reply. The result is cast unchecked to S, and to T when converter is null, so a
			// wrong type only fails later at the caller.
			S sData =  (S)injectorHolder.sendCmd(null, null, arg);
			return converter == null ? (T)sData : converter.convert(sData);
		} else {
			throw new ProtoException(ERR_CODE_ANNO_REFLECT_NULL, null, "Reflect CmdInjectorn newInstance can't be null");
		}
	}

}
