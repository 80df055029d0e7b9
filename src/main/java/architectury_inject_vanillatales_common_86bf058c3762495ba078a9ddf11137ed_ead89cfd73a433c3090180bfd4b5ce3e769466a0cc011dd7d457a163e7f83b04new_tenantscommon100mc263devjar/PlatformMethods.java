/*
 * Reports the fixed loader name "fabric" as the current platform target.
 */
package architectury_inject_vanillatales_common_86bf058c3762495ba078a9ddf11137ed_ead89cfd73a433c3090180bfd4b5ce3e769466a0cc011dd7d457a163e7f83b04new_tenantscommon100mc263devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
