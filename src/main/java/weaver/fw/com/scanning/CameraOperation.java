package weaver.fw.com.scanning;

public class CameraOperation {}
