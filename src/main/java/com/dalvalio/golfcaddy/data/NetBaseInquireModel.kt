/*
 * Wraps a typed result with total count, total pages, page size and page number.
 */
package com.dalvalio.golfcaddy.data

data class NetBaseInquireModel<T>(
    val totalCount: Int,
    val totalPages: Int,
    val pageSize: Int,
    val pageNo: Int,
    val result: T
)
