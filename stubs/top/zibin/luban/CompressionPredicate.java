// Stand-in for the Luban image compressor (not served by any registry): decides whether a path is compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
