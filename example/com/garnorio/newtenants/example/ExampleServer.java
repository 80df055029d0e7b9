/*
 * The example: starts the stand-in server in a run directory (default "run"), loads the mod
 * through the loader named by the first argument (fabric, forge or neoforge) and hands the console
 * to standard input and output.
 */
package com.garnorio.newtenants.example;

import com.garnorio.newtenants.fabric.NewTenantsFabric;
import com.garnorio.newtenants.forge.NewTenantsForge;
import com.garnorio.newtenants.neoforge.NewTenantsNeoForge;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public final class ExampleServer {

    public static void main(String[] args) throws IOException {
        Runnable entryPoint = switch (args.length > 0 ? args[0] : "") {
            case "fabric" -> () -> new NewTenantsFabric().onInitialize();
            case "forge" -> NewTenantsForge::new;
            case "neoforge" -> NewTenantsNeoForge::new;
            default -> null;
        };
        if (entryPoint == null) {
            System.err.println("Usage: ExampleServer fabric|forge|neoforge [run directory]");
            System.exit(2);
        }
        // The server comes first: it sets the run directory the entry point reads its config from.
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 1 ? args[1] : "run"));
        entryPoint.run();
        server.run(System.in, System.out);
    }
}
