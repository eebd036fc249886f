/*
 * A JFrame subclass that adds no fields or behavior of its own.
 */
package com.elrorio.ftpapplet;

import javax.swing.JFrame;

public class FtpFrame extends JFrame
{
}
