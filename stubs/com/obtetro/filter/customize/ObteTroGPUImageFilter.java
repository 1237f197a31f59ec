/*
 * Builds a new GPUImage filter for the name on each getGPUImageFilter call and maps the kept
 * intensity onto it; any other name gets brightness, and Mono at 0.4 sets saturation 0.6.
 */
package com.obtetro.filter.customize;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * Small replacement for the maker's filter library (not served): a named filter that hands on to
 * one of GPUImage 2.1.0's own filters, the intensity (0 to 1) setting that filter's strength.
 */
public class ObteTroGPUImageFilter {
    public static final String SEPIA = "Sepia";
    public static final String MONO = "Mono";
    public static final String CONTRAST = "Contrast";
    public static final String BRIGHT = "Bright";

    private final String name;
    private float intensity = 1.0f;
    private GPUImageFilter filter;

    public ObteTroGPUImageFilter(String name) {
        this.name = name;
    }

    public GPUImageFilter getGPUImageFilter(Context context) {
        if (SEPIA.equals(name)) {
            filter = new GPUImageSepiaToneFilter();
        } else if (MONO.equals(name)) {
            filter = new GPUImageSaturationFilter();
        } else if (CONTRAST.equals(name)) {
            filter = new GPUImageContrastFilter();
        } else {
            filter = new GPUImageBrightnessFilter();
        }
        setIntensity(intensity);
        return filter;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        if (filter instanceof GPUImageSepiaToneFilter) {
            ((GPUImageSepiaToneFilter) filter).setIntensity(intensity);
        } else if (filter instanceof GPUImageSaturationFilter) {
            ((GPUImageSaturationFilter) filter).setSaturation(1.0f - intensity);
        } else if (filter instanceof GPUImageContrastFilter) {
            ((GPUImageContrastFilter) filter).setContrast(1.0f + intensity);
        } else if (filter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) filter).setBrightness(intensity / 2);
        }
    }
}
