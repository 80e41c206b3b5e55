/*
 * Result gets the paging numbers with each page, so callers can tell whether more pages remain.
 */
package com.mivaren.context;

/**
 * Outcome of a paged engine query: the page asked for, its size, the total count and the items.
 */
public interface PaginatedQueryHandler<T> {
    void Result(int currentPage, int resultsPerPage, int totalResults, T data);
    void OnFail(int errCode, String msg);
}
