package mivolia.poboy;

/**
 * A PoFile without a cache: every call goes straight to the file.
 */
class PoFileSansCache extends PoFile {

  PoFileSansCache(AbstractPoCollection pod, String suffix) {
    super(pod, suffix);
  }
}
