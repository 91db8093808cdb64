package com.lornenex.dvr.control.entity

import com.github.mikephil.charting.data.LineData

/**
 *
 * @property leftMaxValue Float 坐标轴的左边的最大值
 * @property rightMaxValue Float 坐标轴的右边的最大值
 * @property chartData ChartData
 */
data class ChartInfo(
    var leftMaxValue: Float,
    var rightMaxValue: Float,
    var chartData: LineData
)
