package com.bribetix.videocore.imageprocessing.input;

import com.bribetix.videocore.imageprocessing.GLRenderer;

/**
 * 相机预览输入。GLRenderer.drawFrame 对它只绑定程序、视口和顶点，不画四边形
 */
public class CameraPreviewInput extends GLRenderer {
}
