package weaver.fw.com.mlkitface;

public class FaceDetectUtils { public interface ActionChangeListener{} public static class Builder{} }
