package weaver.fw.com.util;

public class PictureUrlUtil { public interface OnPicturePixelListener {} }
