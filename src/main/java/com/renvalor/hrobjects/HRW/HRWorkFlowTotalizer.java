package com.renvalor.hrobjects.HRW;

/**
 * A synchronized totalizer of the workflow (see HRTotalizerFilter).
 */
public class HRWorkFlowTotalizer
{
}
