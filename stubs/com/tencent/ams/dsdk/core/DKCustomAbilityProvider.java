// Stand-in for the dynamic ad engine's hook for host abilities.
package com.tencent.ams.dsdk.core;

public interface DKCustomAbilityProvider {
}
