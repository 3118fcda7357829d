package com.pelreto.infiny.ui.home

/**
 * Marks a view model whose content can be loaded again.
 */
interface Reloadable
