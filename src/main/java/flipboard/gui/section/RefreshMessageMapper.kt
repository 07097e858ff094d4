package flipboard.gui.section
