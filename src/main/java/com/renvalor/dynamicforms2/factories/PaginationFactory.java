package com.renvalor.dynamicforms2.factories;

import com.renvalor.dynamicforms2.dynamicobjects.DynamicForm;
import com.renvalor.dynamicforms2.pagination.IPagination;
import com.renvalor.dynamicforms2.pagination.PagePagination;

/**
 * The pagination of a form: the forms of this version are shown page by page.
 */
public class PaginationFactory {

    public static IPagination createPagination(DynamicForm form) {
        // The form is not read: every form gets a new PagePagination.
        return new PagePagination();
    }
}
