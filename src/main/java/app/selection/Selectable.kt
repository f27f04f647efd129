package app.selection

/**
 * A selectable part of text, such as [SelectionItem].
 */
interface Selectable
