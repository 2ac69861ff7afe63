// Stand-in for the host client: where its folders are. The folder of a kind comes from the
// system property "client.folder.<kind>" (2 = settings), else the working directory.
package qnext.external.services.core.io;

import java.io.File;

public final class PathResolver {

  public static File getFile(int kind, String name) {
    return new File(System.getProperty("client.folder." + kind, "."), name);
  }
}
